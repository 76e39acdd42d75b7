/*
 * Shows the names from the bank string array as a list that narrows to names containing the text
 * typed in a keyword box. The adapter pairs each name with the integer at the same index of the
 * bankid array and keeps two parallel filtered lists. It rebuilds those lists when setKeyword is
 * called and tags each row view with a Bank made from the pair, so one shared click listener can
 * serve every row. The keyword box gets a watcher built with this activity, added after the
 * adapter is in place.
 */
package com.norrirex.shaishai.ui.profile;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.norrirex.shaishai.R;
import com.norrirex.shaishai.entity.Bank;
import com.norrirex.shaishai.ui.comp.actionbar.CustomSecondLevelActionBar;
import com.norrirex.shaishai.ui.comp.base.CustomSecondLevelActionBarActivity;

import java.util.ArrayList;

/**
 * 选择开户银行
 */
public class BankSelectActivity extends CustomSecondLevelActionBarActivity {
	private EditText keywordInput;
	private ListView bankList;
	BankAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.select_bank);

		this.keywordInput = (EditText) this.findViewById(R.id.edit_select_bank_keyword);

		this.bankList = (ListView) this.findViewById(R.id.listview_bank);
		this.bankList.setDivider(null);
		this.adapter = new BankAdapter();
		this.bankList.setAdapter(this.adapter);

		// Runs after the adapter is created and set on the list, so the watcher is only added once
		// the adapter field is set.
		this.setupSearch();
	}

	/** 搜索 */
	private void setupSearch() {
		this.keywordInput.addTextChangedListener(new BankSearchWatcher(this));
	}

	@Override
	protected CustomSecondLevelActionBar createCustomActionBar() {
		return new CustomSecondLevelActionBar(this, "选择开户银行");
	}

	/**
	 * The adapter is built when the activity is constructed, so it reads resources and the
	 * inflater from the enclosing activity and runs the first filter in its constructor.
	 */
	class BankAdapter extends BaseAdapter {
		final BankSelectActivity activity = BankSelectActivity.this;
		private String keyword;
		/**
		 * A single listener instance built with this adapter serves all rows. Rows differ only by
		 * the Bank placed in their tag.
		 */
		private View.OnClickListener itemClickListener = new BankItemClickListener(this);

		private LayoutInflater inflater = getLayoutInflater();
		private String[] bankNames = getResources().getStringArray(R.array.bank);
		/**
		 * Names and ids are read once and matched by index. Index i of bankNames belongs with
		 * index i of bankIds.
		 */
		private int[] bankIds = getResources().getIntArray(R.array.bankid);

		/**
		 * The two lists grow together, so filteredNames.get(n) and filteredIds.get(n) always
		 * describe the same bank.
		 */
		private ArrayList<String> filteredNames = new ArrayList<String>();
		private ArrayList<Integer> filteredIds = new ArrayList<Integer>();

		public BankAdapter() {
			this.applyFilter();
		}

		public void setKeyword(String keyword) {
			this.keyword = keyword;
			this.applyFilter();
		}

		private void applyFilter() {
			this.filteredNames.clear();
			this.filteredIds.clear();

			// A missing array, or arrays of different lengths, leaves the list empty rather than
			// pairing names with the wrong ids.
			if (bankNames == null || bankIds == null || bankNames.length != bankIds.length) {
				return;
			}

			for (int i = 0, len = bankNames.length; i < len; i++) {
				String name = bankNames[i];
				int id = bankIds[i];

				if (name == null) {
					continue;
				}

				// A null or empty keyword keeps every non-null name. Otherwise the match is a
				// case-sensitive substring test, so keyword "商" keeps any name that contains that
				// character anywhere.
				if (!TextUtils.isEmpty(keyword) && !name.contains(keyword)) {
					continue;
				}

				filteredNames.add(name);
				filteredIds.add(id);
			}
		}

		@Override
		public int getCount() {
			return filteredNames.size();
		}

		@Override
		public Object getItem(int position) {
			return filteredNames.get(position);
		}

		@Override
		public long getItemId(int position) {
			// The position is used as the id, so ids shift whenever the filter changes.
			return position;
		}

		@Override
		public boolean areAllItemsEnabled() {
			return false;
		}

		@Override
		public boolean isEnabled(int position) {
			// Returning false disables ListView item clicks. Taps reach the click listener
			// attached to each row view instead.
			return false;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			String name = filteredNames.get(position);
			int id = filteredIds.get(position);

			View view = convertView;

			// The listener is attached only when a row is inflated. Recycled views keep it, and
			// only their tag is replaced.
			if (view == null) {
				view = inflater.inflate(R.layout.select_bank_item, parent, false);
				view.setOnClickListener(itemClickListener);
			}

			// A fresh Bank is tagged on every bind, so a recycled view reports the bank it
			// currently shows, not the one it was built for.
			Bank bank = new Bank(id, name);
			view.setTag(bank);

			TextView nameView = (TextView) view.findViewById(R.id.text_bank_name);
			nameView.setText(name);

			return view;
		}
	}
}
