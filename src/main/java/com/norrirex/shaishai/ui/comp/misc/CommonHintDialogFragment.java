/*
 * Shows a general-purpose hint dialog with a title, a message, an optional "no remind" checkbox
 * panel, and cancel and confirm buttons that can be relabeled or hidden. Each newInstance overload
 * funnels into the seven-argument one. The shorter ones supply an empty title, null button labels
 * and both buttons shown. onCreate copies the arguments into fields, onCreateDialog builds the
 * views and applies the labels and visibility, and onActivityCreated sets the message and attaches
 * the click handlers. Cancel and dismiss events go to a CommonHintListener together with the
 * checkbox state.
 */
package com.norrirex.shaishai.ui.comp.misc;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;

import com.norrirex.shaishai.R;

public class CommonHintDialogFragment extends DialogFragment {
    public static interface CommonHintListener {
        void onConfirm(View view, boolean noRemind);

        void onCancelled(View view, boolean noRemind);

        void onDismissed(View view, boolean noRemind);

        void onNoRemindClick(View view, boolean noRemind);
    }

    public static abstract class CommonHintListenerAdapter implements
            CommonHintListener {
        @Override
        public void onConfirm(View view, boolean noRemind) {
        }

        @Override
        public void onCancelled(View view, boolean noRemind) {
        }

        @Override
        public void onDismissed(View view, boolean noRemind) {
        }

        @Override
        public void onNoRemindClick(View view, boolean noRemind) {
        }
    }

    /**
     * Example: newInstance("msg", false) gives an empty title, the layout's own button labels,
     * both buttons visible and no remind panel.
     */
    public static CommonHintDialogFragment newInstance(String message,
                                                       boolean remindOption) {
        return newInstance("", message, null, null, remindOption);
    }

    public static CommonHintDialogFragment newInstance(String message,
                                                       String cancelText, String confirmText,
                                                       boolean remindOption) {
        return newInstance("", message, cancelText, confirmText, remindOption);
    }

    public static CommonHintDialogFragment newInstance(String title,
                                                       String message, String cancelText, String confirmText,
                                                       boolean remindOption) {
        return newInstance(title, message, cancelText, confirmText,
                remindOption, true, true);
    }

    /**
     * Every key is always written, so the getBoolean defaults in onCreate matter only when
     * arguments are missing altogether.
     */
    public static CommonHintDialogFragment newInstance(String title,
                                                       String message, String cancelText, String confirmText,
                                                       boolean remindOption, boolean hasCancel, boolean hasConfirm) {
        CommonHintDialogFragment frag = new CommonHintDialogFragment();
        Bundle args = new Bundle();

        args.putString("extra_title", title);
        args.putString("extra_message", message);
        args.putString("extra_cancel_text", cancelText);
        args.putString("extra_confirm_text", confirmText);
        args.putBoolean("extra_remind_option", remindOption);
        args.putBoolean("extra_has_cancel", hasCancel);
        args.putBoolean("extra_has_confirm", hasConfirm);

        frag.setArguments(args);
        return frag;
    }

    private Activity activity;

    private String title;
    private String message;
    private String cancelText;
    private String confirmText;

    /**
     * Without arguments these three flags stay false, which hides the remind panel and both
     * buttons.
     */
    private boolean showRemindOption;

    private boolean hasCancel;

    private boolean hasConfirm;

    private View contentView;
    private TextView messageText;

    private ViewGroup noRemindPanel;
    private TextView noRemindText;
    CheckBox noRemindCheckBox;
    private Button cancelButton;
    private Button confirmButton;

    CommonHintListener listener;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        activity = getActivity();

        Bundle args = getArguments();
        if (args != null) {
            title = args.getString("extra_title");
            message = args.getString("extra_message");
            cancelText = args.getString("extra_cancel_text");
            confirmText = args.getString("extra_confirm_text");
            showRemindOption = args.getBoolean("extra_remind_option", true);
            hasCancel = args.getBoolean("extra_has_cancel", true);
            hasConfirm = args.getBoolean("extra_has_confirm", true);
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        bindData();
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        View content = createContentView();
        builder.setView(content);

        // A null or empty title falls back to a fixed default title string.
        if (TextUtils.isEmpty(title)) {
            builder.setTitle("提示");
        } else {
            builder.setTitle(title);
        }

        return builder.create();
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        // The checkbox is read even when its panel is hidden.
        if (listener != null) {
            listener.onCancelled(contentView, noRemindCheckBox.isChecked());
        }
        super.onCancel(dialog);
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        // A cancel also dismisses the dialog, so onCancelled is followed by onDismissed.
        if (listener != null) {
            listener.onDismissed(contentView, noRemindCheckBox.isChecked());
        }
        super.onDismiss(dialog);
    }

    public void setListener(CommonHintListener listener) {
        this.listener = listener;
    }

    /**
     * A fixed tag lets the FragmentManager find this dialog again by name.
     */
    public void show(FragmentManager fragmentManager) {
        show(fragmentManager, "CommonHintDialogFragment");
    }

    private View createContentView() {
        LayoutInflater inflater = activity.getLayoutInflater();
        contentView = inflater.inflate(R.layout.common_hint, null, false);

        messageText = (TextView) contentView
                .findViewById(R.id.text_common_hint_message);
        noRemindPanel = (ViewGroup) contentView
                .findViewById(R.id.panel_common_no_remind);
        noRemindText = (TextView) contentView
                .findViewById(R.id.text_common_hint_no_remind);
        noRemindCheckBox = (CheckBox) contentView
                .findViewById(R.id.checkbox_common_hint_no_remind);

        cancelButton = (Button) contentView
                .findViewById(R.id.btn_common_hint_cancel);

        confirmButton = (Button) contentView
                .findViewById(R.id.btn_common_hint_confirm);

        // A null or empty label keeps the text set in the layout.
        if (!TextUtils.isEmpty(cancelText)) {
            cancelButton.setText(cancelText);
        }
        if (!TextUtils.isEmpty(confirmText)) {
            confirmButton.setText(confirmText);
        }

        if (!showRemindOption) {
            noRemindPanel.setVisibility(View.GONE);
        }

        // A hidden button still gets a click handler in bindListeners, but the user cannot reach
        // it.
        if (!hasCancel) {
            cancelButton.setVisibility(View.GONE);
        }

        if (!hasConfirm) {
            confirmButton.setVisibility(View.GONE);
        }

        return contentView;
    }

    /**
     * Runs from onActivityCreated, after onCreateDialog has filled messageText.
     */
    private void bindData() {
        messageText.setText(message);
        bindListeners();
    }

    /**
     * Each handler is built around this fragment and reaches the listener and the checkbox through
     * it.
     */
    private void bindListeners() {
        noRemindText.setOnClickListener(new NoRemindClickListener(
                this));
        cancelButton.setOnClickListener(new NegativeClickListener(this));
        confirmButton.setOnClickListener(new PositiveClickListener(
                this));
    }

}
