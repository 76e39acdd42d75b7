/*
 * Reformats the card-number field after each edit when its text is non-empty but not already a
 * valid card number, and keeps the caret at the same position relative to the typed characters.
 */
package com.norrirex.shaishai.ui.profile;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;

import com.norrirex.shaishai.util.BankCardFormat;

class BankCardFormatWatcher implements TextWatcher {
	
	final ModelBankInfoActivity activity;
	
	BankCardFormatWatcher(ModelBankInfoActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	public void afterTextChanged(Editable s) {
		String cardNumber = s.toString();
		if (!TextUtils.isEmpty(cardNumber) && !BankCardFormat.isValidCardNumber(cardNumber)) {
			int selectionStart = activity.cardNumberEdit.getSelectionStart();
			String formattedCarNumber = BankCardFormat.formatCardNumber(cardNumber);
			// The caret moves by the change in length. For example, a caret at 5 in a 5-character
			// string that formats to 6 characters moves to 6.
			selectionStart += formattedCarNumber.length() - cardNumber.length();
			if (BankCardFormat.isValidCardNumber(formattedCarNumber)) {
				// The new text is applied only when formatting gives a valid number. setText calls
				// this method again, and the now-valid text fails the outer check, which ends the
				// recursion.
				activity.cardNumberEdit.setText(formattedCarNumber);
				activity.cardNumberEdit.setSelection(selectionStart);
			}
		}
	}
	
}
