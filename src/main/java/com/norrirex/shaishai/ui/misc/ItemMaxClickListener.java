/*
 * Sets the purchase count straight to 99, the highest count the increase button reaches, and moves
 * the cursor to the end.
 */
package com.norrirex.shaishai.ui.misc;

import android.view.View;

class ItemMaxClickListener implements View.OnClickListener {

    final MallItemDetailFragment fragment;
    
    ItemMaxClickListener(MallItemDetailFragment fragment) {
        this.fragment = fragment;
    }
    
    @Override
    public void onClick(View v) {
        String value = "99";
        fragment.countEdit.setText(value);
        fragment.countEdit.setSelection(value.length());
    }

}
