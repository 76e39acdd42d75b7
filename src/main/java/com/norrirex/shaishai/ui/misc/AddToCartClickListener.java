/*
 * Handles the add-to-cart tap: if the fragment has a listener, it passes the view, item and price
 * type to it, then dismisses the fragment either way.
 */
package com.norrirex.shaishai.ui.misc;

import android.view.View;

class AddToCartClickListener implements View.OnClickListener {
    final MallItemDetailFragment fragment;
    AddToCartClickListener(MallItemDetailFragment fragment) {
        this.fragment = fragment;
    }
    
    @Override
    public void onClick(View view) {
        if(fragment.listener != null) {
            fragment.listener.onActionClick(view, fragment.item, fragment.priceType);
        }
        fragment.dismiss();
    }

}
