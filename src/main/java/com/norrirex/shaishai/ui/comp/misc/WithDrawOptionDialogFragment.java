/*
 * Shows a dialog whose layout offers withdrawal choices and reports the chosen one as a
 * WithdrawOption. Every direct LinearLayout child of the inflated root gets the same click
 * listener, which maps the view id to STARCOIN or BANK, otherwise UNKNOWN, tells the listener if
 * one is set and closes the dialog.
 */
package com.norrirex.shaishai.ui.comp.misc;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.norrirex.shaishai.R;

public class WithDrawOptionDialogFragment extends DialogFragment {

    public enum WithdrawOption {
        UNKNOWN, STARCOIN, BANK
    }

    public static interface OnWithdrawOptionListener {
        public void onWithdrawOptionSelected(View view, WithdrawOption option);
    }

    /**
     * A plain field, not saved in the arguments, so it is null after re-creation unless set again.
     */
    OnWithdrawOptionListener withdrawOptionListener;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    public void setOnWithdrawOptionListener(OnWithdrawOptionListener listener) {
        this.withdrawOptionListener = listener;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog.Builder dlgBuilder = new AlertDialog.Builder(getActivity());
        dlgBuilder.setView(createOptionView());
        return dlgBuilder.create();
    }

    public void showDialog(android.support.v4.app.FragmentManager fm) {
        show(fm, "WithDrawOptionDialogFragment");
    }

    private View createOptionView() {
        LayoutInflater inflater = getActivity().getLayoutInflater();
        // Inflated with no parent, so the root's own layout_ attributes are not applied; the
        // AlertDialog hosts it through setView.
        ViewGroup root = (ViewGroup) inflater.inflate(R.layout.withdraw_option_dialog, null, false);

        // Only direct children that are LinearLayouts become clickable options; nested views and
        // other child types get no listener.
        int count = root.getChildCount();
        for (int i = 0; i < count; i++) {
            View child = root.getChildAt(i);
            if (child instanceof LinearLayout) {
                child.setOnClickListener(itemClickListener);
            }
        }
        return root;
    }

    /**
     * Initialised with the fragment, so it already exists when createOptionView attaches it.
     */
    private View.OnClickListener itemClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            WithdrawOption option = WithdrawOption.UNKNOWN;
            // A clickable child with any other id reports UNKNOWN.
            switch (v.getId()) {
                case R.id.withdraw_option_starcoin:
                    option = WithdrawOption.STARCOIN;
                    break;
                case R.id.withdraw_option_bank:
                    option = WithdrawOption.BANK;
                    break;
            }
            // With no listener set, the click only dismisses.
            if (withdrawOptionListener != null) {
                withdrawOptionListener.onWithdrawOptionSelected(v, option);
            }
            // close the dialog once an option was picked
            dismiss();
        }
    };

}
