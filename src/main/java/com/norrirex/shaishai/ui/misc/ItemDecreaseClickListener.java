/*
 * Lowers the purchase count in the fragment's count field by one, never below 1, and keeps the
 * cursor at the end.
 */
package com.norrirex.shaishai.ui.misc;

import android.view.View;

import com.norrirex.shaishai.util.TextFormatter;

class ItemDecreaseClickListener implements View.OnClickListener {

    final MallItemDetailFragment fragment;
    
    ItemDecreaseClickListener(MallItemDetailFragment fragment) {
        this.fragment = fragment;
    }
    
    @Override
    public void onClick(View v) {
        String text = fragment.countEdit.getText().toString();
        // Text that is no number reads as 0, which changes nothing.
        int curValue = TextFormatter.parseIntSafe(text);
        // "5" becomes "4"; "1" or anything lower stays as it is.
        if(curValue > 1) {
            curValue--;
            String value = ""+curValue;
            fragment.countEdit.setText(value);
            fragment.countEdit.setSelection(value.length());
        }
    }

}
