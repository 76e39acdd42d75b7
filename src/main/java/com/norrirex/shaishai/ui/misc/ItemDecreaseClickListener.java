package com.norrirex.shaishai.ui.misc;

import android.view.View;

class ItemDecreaseClickListener implements View.OnClickListener {

    final MallItemDetailFragment fragment;
    
    ItemDecreaseClickListener(MallItemDetailFragment fragment) {
        this.fragment = fragment;
    }
    
    @Override
    public void onClick(View v) {
        String text = fragment.countEdit.getText().toString();
        // The field must hold an integer, or parseInt throws NumberFormatException.
        int curValue;
        try {
            curValue = Integer.parseInt(text);
        } catch (NumberFormatException e) {
            return;
        }
        // The count never goes below 1. The caret is moved to the end of the new text.
        if(curValue > 1) {
            curValue--;
            String value = ""+curValue;
            fragment.countEdit.setText(value);
            fragment.countEdit.setSelection(value.length());
        }
    }

}
