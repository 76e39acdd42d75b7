/*
 * Raises the fragment's purchase count by one, up to 99, and places the cursor after the new text.
 */
package com.norrirex.shaishai.ui.misc;

import android.view.View;

class ItemIncreaseClickListener implements View.OnClickListener {

    final MallItemDetailFragment fragment;
    
    ItemIncreaseClickListener(MallItemDetailFragment fragment) {
        this.fragment = fragment;
    }
    
    @Override
    public void onClick(View v) {
        String text = fragment.countEdit.getText().toString();
        int curValue;
        try {
            curValue = Integer.parseInt(text);
        } catch (NumberFormatException e) {
            return;
        }
        // "98" becomes "99"; "99" stays, so 99 is the highest count this button reaches.
        if(curValue < 99) {
            curValue++;
            String value = ""+curValue;
            fragment.countEdit.setText(value);
            fragment.countEdit.setSelection(value.length());
        }
    }

}
