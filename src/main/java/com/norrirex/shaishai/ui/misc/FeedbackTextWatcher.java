/*
 * Keeps the send action enabled only while the watched text is non-empty, re-checking on every
 * change.
 */
package com.norrirex.shaishai.ui.misc;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;

class FeedbackTextWatcher implements TextWatcher {

    final FeedbackActivity activity;

    FeedbackTextWatcher(FeedbackActivity activity) {
        this.activity = activity;
    }

    @Override
    public void afterTextChanged(Editable s) {
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count,
            int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // The raw text is checked, not trimmed, so text of only spaces still enables sending.
        if (TextUtils.isEmpty(s)) {
            activity.sendActionProvider.setEnabled(false);
        } else {
            activity.sendActionProvider.setEnabled(true);
        }
    }

}
