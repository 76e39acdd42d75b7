/*
 * Asks the user to pick a reason for reporting a photo or a comment identified by id. The target
 * id and type code go into the fragment arguments and are read back in onCreate. The dialog lists
 * the report_reason_type strings, and a choice goes to ReportOptionClickListener together with
 * this fragment and the text and code arrays.
 */
package com.norrirex.shaishai.ui.comp.misc;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;

import com.norrirex.shaishai.R;
import com.norrirex.shaishai.model.feedback.ReportTask;

public class ReportDialogFragment extends DialogFragment {

    /**
     * The codes are what is stored in the arguments; fromCode maps them back and sends any code
     * other than 1 or 2, e.g. 5, to UNKNOWN.
     */
    public enum ReportTargetType {
        UNKNOWN(0), PHOTO(1), COMMENT(2);

        private int code;

        private ReportTargetType(int code) {
            this.code = code;
        }

        public int getCode() {
            return code;
        }

        public static ReportTargetType fromCode(int code) {
            ReportTargetType type = UNKNOWN;
            switch (code) {
                case 1:
                    type = PHOTO;
                    break;
                case 2:
                    type = COMMENT;
                    break;
            }
            return type;
        }
    }

    ReportTargetType targetType;
    int targetId;

    ReportTask reportTarget;

    public static ReportDialogFragment newInstance(int targetId, ReportTargetType type) {
        ReportDialogFragment frag = new ReportDialogFragment();
        Bundle args = new Bundle();
        args.putInt("extra_target_id", targetId);
        // type must not be null, since its code is read here.
        args.putInt("extra_target", type.getCode());
        frag.setArguments(args);
        return frag;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        if (args != null) {
            // With no stored values both fall back to 0, giving UNKNOWN and target id 0.
            targetType = ReportTargetType.fromCode(args.getInt("extra_target", 0));
            targetId = args.getInt("extra_target_id", 0);
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        // The list below is built from the same report_reason_type array, so a tapped position
        // lines up with textArray; both arrays are handed to the option listener.
        final String[] textArray = getResources().getStringArray(R.array.report_reason_type);   // 原因描述
        final int[] codeArray = getResources().getIntArray(R.array.report_reason_code);  // 原因数值编码
        builder.setTitle(R.string.report_alert_title)
                .setItems(R.array.report_reason_type, new ReportOptionClickListener(this, textArray, codeArray))
                .setNegativeButton(R.string.cancel_default_text, new DialogInterface.OnClickListener() {
                    // Cancel only closes the dialog.
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.dismiss();
                    }
                });
        return builder.create();
    }

    public void showDialog(android.support.v4.app.FragmentManager fm) {
        show(fm, "ReportDialogFragment");
    }
}
