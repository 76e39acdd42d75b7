/*
 * Opens a date picker preset to a stored birthday and passes the chosen date to a listener as a
 * year-month-day string. newInstance parses the birthday into a year, a zero-based month and a
 * day, and stores them as arguments. onCreate copies those arguments into fields, and
 * onCreateDialog builds the picker from the fields.
 */
package com.norrirex.shaishai.ui.profile;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.text.TextUtils;
import android.widget.DatePicker;

import com.norrirex.shaishai.util.DateUtils;

import java.util.Calendar;
import java.util.Date;

public class BirthdayEditDialogFragment extends DialogFragment implements
		DatePickerDialog.OnDateSetListener {
	private int year = 2000;
	private int month = 0;
	private int day = 1;

	private DateSelectListener listener;

	public static BirthdayEditDialogFragment newInstance(String birthday) {
		BirthdayEditDialogFragment fragment = new BirthdayEditDialogFragment();

		// An empty birthday or "1900-01-01" gets no arguments, so the picker opens at the field
		// defaults.
		if (TextUtils.isEmpty(birthday) || "1900-01-01".equals(birthday)) {
			return fragment;
		}

		Date date = DateUtils.parseDate(birthday);
		Calendar c = Calendar.getInstance();
		c.setTime(date);

		Bundle bundle = new Bundle();
		bundle.putInt("extra_year", c.get(Calendar.YEAR));
		// Calendar.MONTH is zero-based, which is the same convention DatePickerDialog takes, so
		// the value is stored unchanged.
		bundle.putInt("extra_month", c.get(Calendar.MONTH));
		bundle.putInt("extra_day", c.get(Calendar.DAY_OF_MONTH));

		fragment.setArguments(bundle);
		return fragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		Bundle bundle = getArguments();
		if (bundle != null) {
			year = bundle.getInt("extra_year", 1990);
			month = bundle.getInt("extra_month", 0);
			day = bundle.getInt("extra_day", 1);
		}
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		return new DatePickerDialog(getActivity(), this, year, month, day);
	}

	@Override
	public void onDateSet(DatePicker view, int year, int monthOfYear,
			int dayOfMonth) {
		// If setListener was not called before the user picks a date, the selection is dropped.
		if (listener != null) {
			// The month gets 1 added to it and both the month and the day are padded to two
			// digits. For example, year 2000, monthOfYear 0 and dayOfMonth 5 become "2000-01-05".
			String date = year
					+ "-"
					+ this.twoDigits(monthOfYear + 1)
					+ "-"
					+ this.twoDigits(dayOfMonth);
			listener.onDateSelected(date);
		}
	}

	private String twoDigits(int n) {
		return n < 10 ? "0" + n : "" + n;
	}

	public void setListener(DateSelectListener listener) {
		this.listener = listener;
	}

	public static interface DateSelectListener {
		void onDateSelected(String date);
	}
}
