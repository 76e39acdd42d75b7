/*
 * Shows an AlertDialog list built from a string array resource whose id travels in the fragment
 * arguments, so it survives re-creation. A tapped row's position goes to the listener set with
 * setOnMenuItemClickListener, and the list dialog then closes on its own.
 */
package com.norrirex.shaishai.ui.comp.misc;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;

public class MenuDialogFragment extends DialogFragment {

    private int menuArrayId;

    /**
     * Kept only in a field, not in the arguments, so a fragment re-created from saved state has no
     * listener until one is set again.
     */
    OnMenuItemClickListener menuItemClickListener;

    public static MenuDialogFragment newInstance(int menuArrayId) {
        MenuDialogFragment frag = new MenuDialogFragment();
        Bundle args = new Bundle();
        args.putInt("extra_menu_array_id", menuArrayId);
        frag.setArguments(args);
        return frag;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        if (args != null) {
            // Missing arguments leave the id at 0.
            menuArrayId = args.getInt("extra_menu_array_id", 0);
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        // which is the zero-based row position in the array.
        builder.setItems(menuArrayId, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (menuItemClickListener != null) {
                    menuItemClickListener.onMenuItemClick(dialog, which);
                }
            }
        });
        return builder.create();
    }

    public void setOnMenuItemClickListener(OnMenuItemClickListener listener) {
        menuItemClickListener = listener;
    }

    public void showDialog(android.support.v4.app.FragmentManager fm) {
        show(fm, "MenuDialogFragment");
    }

    public static interface OnMenuItemClickListener {
        public void onMenuItemClick(DialogInterface dialog, int which);
    }

}
