/*
 * Lets the keyboard's Done action submit the dialog the same way as its confirm button.
 */
package com.norrirex.shaishai.ui.recharge;

import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

class EditorActionListener implements TextView.OnEditorActionListener {
    
    final AmountInputDialog dialog;
    
    EditorActionListener(AmountInputDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        boolean handled = false;
        
        // Only Done is consumed; other actions return false and keep their default handling.
        if (actionId == EditorInfo.IME_ACTION_DONE) {
            dialog.confirmAmount();
            handled = true;
        }
        
        return handled;
    }
}
