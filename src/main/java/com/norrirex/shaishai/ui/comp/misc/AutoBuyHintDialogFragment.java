/*
 * Shows a dialog with an item's image, a message, an optional "no remind" checkbox panel, and
 * cancel, confirm and go-to-mall controls. It reports the outcome to an AutoBuyHintListener
 * together with the checkbox state. newInstance packs the inputs into the arguments Bundle, and
 * onCreate reads them back. onCreateDialog inflates and finds the views. onActivityCreated then
 * takes the ImageWorker from the host activity and binds the image, the text and the click
 * handlers, so the views must exist before that step runs. The host activity must implement
 * ImageWorkerWrapper.
 */
package com.norrirex.shaishai.ui.comp.misc;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.norrirex.shaishai.R;
import com.norrirex.shaishai.entity.MatrixItem;
import com.norrirex.shaishai.util.ImageHelper;
import com.jaldezo.toolkit.util.image.ImageWorker;
import com.jaldezo.toolkit.util.image.ImageWorkerWrapper;

public class AutoBuyHintDialogFragment extends DialogFragment {
    public static interface AutoBuyHintListener {
        void onConfirm(View view, MatrixItem matrixItem, boolean noRemind);

        void onCancelled(View view, MatrixItem matrixItem, boolean noRemind);

        void onDismissed(View view, MatrixItem matrixItem, boolean noRemind);

        void onGotoMall(View view, MatrixItem matrixItem, boolean noRemind);
    }

    /**
     * Every method is empty, so a caller overrides only the events it cares about.
     */
    public static abstract class AutoBuyHintListenerAdapter implements
            AutoBuyHintListener {
        @Override
        public void onConfirm(View view, MatrixItem matrixItem, boolean noRemind) {
        }

        @Override
        public void onCancelled(View view, MatrixItem matrixItem, boolean noRemind) {
        }

        @Override
        public void onDismissed(View view, MatrixItem matrixItem, boolean noRemind) {
        }

        @Override
        public void onGotoMall(View view, MatrixItem matrixItem,
                               boolean noRemind) {
        }
    }

    public static AutoBuyHintDialogFragment newInstance(MatrixItem matrixItem,
                                                        String content) {
        return newInstance(matrixItem, content, true);
    }

    /**
     * Arguments are attached only when matrixItem is non-null. Without them, onCreate leaves
     * message and matrixItem null and showRemindOption false, and the no-remind panel is hidden.
     */
    public static AutoBuyHintDialogFragment newInstance(MatrixItem matrixItem,
                                                        String content, boolean remindOption) {
        AutoBuyHintDialogFragment frag = new AutoBuyHintDialogFragment();
        Bundle args = new Bundle();

        if (matrixItem != null) {
            args.putParcelable("extra_matrixitem", matrixItem);
            args.putString("extra_message", content);
            args.putBoolean("extra_remind_option", remindOption);
            frag.setArguments(args);
        }
        return frag;
    }

    Activity activity;

    MatrixItem matrixItem;
    private String message;
    private boolean showRemindOption;

    private View contentView;
    private ImageView itemImage;
    private TextView messageText;

    private ViewGroup noRemindPanel;
    private TextView noRemindText;
    private TextView gotoMallText;
    CheckBox noRemindCheckBox;
    private Button cancelButton;
    private Button confirmButton;

    AutoBuyHintListener listener;

    private ImageWorker imageWorker;
    private int itemImageSize;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        activity = getActivity();

        Bundle args = getArguments();
        if (args != null) {
            matrixItem = args.getParcelable("extra_matrixitem");
            message = args.getString("extra_message");
            // The default of true applies only when the key is absent from a Bundle that does
            // exist.
            showRemindOption = args.getBoolean("extra_remind_option", true);
        }

        // Read in onCreate, where the fragment is attached and resources are available.
        itemImageSize = getResources().getDimensionPixelSize(
                R.dimen.mall_item_detail_size);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Resolved once per fragment instance. A failed cast is rethrown with a message that names
        // the offending activity.
        if (imageWorker == null) {
            try {
                ImageWorkerWrapper wrapper = (ImageWorkerWrapper) activity;
                imageWorker = wrapper.getImageWorker();
            } catch (ClassCastException e) {
                throw new ClassCastException(
                        activity
                                + " must implement interface of ImageWorkerWrapper");
            }
        }

        // The support DialogFragment builds its dialog before onActivityCreated, so the fields
        // that createContentView filled are ready here.
        bindData();
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Uses the activity captured in onCreate, which runs before the dialog is built.
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        View content = createContentView();
        builder.setView(content);

        return builder.create();
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        // The checkbox state is read even when the panel is hidden, so a hidden box reports its
        // current, unchanged state.
        if (listener != null)
            listener.onCancelled(contentView, matrixItem,
                    noRemindCheckBox.isChecked());
        super.onCancel(dialog);
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        // A cancel also dismisses the dialog, so a listener sees onCancelled followed by
        // onDismissed.
        if (listener != null)
            listener.onDismissed(contentView, matrixItem,
                    noRemindCheckBox.isChecked());
        super.onDismiss(dialog);
    }

    public void setListener(AutoBuyHintListener listener) {
        this.listener = listener;
    }

    private View createContentView() {
        LayoutInflater inflater = activity.getLayoutInflater();
        // Inflated without a parent, because setView in onCreateDialog attaches it to the dialog.
        contentView = inflater.inflate(R.layout.auto_buy_hint, null, false);

        itemImage = (ImageView) contentView
                .findViewById(R.id.image_auto_buy_matrixitem);
        messageText = (TextView) contentView
                .findViewById(R.id.text_auto_buy_hint_message);

        noRemindPanel = (ViewGroup) contentView
                .findViewById(R.id.panel_auto_buy_no_remind);
        noRemindText = (TextView) contentView
                .findViewById(R.id.text_auto_buy_no_remind);

        noRemindCheckBox = (CheckBox) contentView
                .findViewById(R.id.checkbox_auto_buy_no_remind);

        gotoMallText = (TextView) contentView.findViewById(R.id.text_auto_buy_goto_mall);

        // Only the panel is hidden. The checkbox stays in place, because onCancel and onDismiss
        // still read it.
        if (!showRemindOption) {
            noRemindPanel.setVisibility(View.GONE);
        }

        cancelButton = (Button) contentView
                .findViewById(R.id.btn_auto_buy_cancel);
        confirmButton = (Button) contentView
                .findViewById(R.id.btn_auto_buy_confirm);

        return contentView;
    }

    private void bindData() {
        ImageHelper.loadGift(imageWorker, itemImage, matrixItem,
                itemImageSize);
        messageText.setText(message);

        bindListeners();
    }

    /**
     * Each control gets its own click handler object built around this fragment, and bindData is
     * the only caller.
     */
    private void bindListeners() {
        noRemindText
                .setOnClickListener(new AutoBuyCheckClickListener(this));
        gotoMallText
                .setOnClickListener(new AutoBuyMallClickListener(this));
        cancelButton.setOnClickListener(new AutoBuyCancelClickListener(
                this));
        confirmButton.setOnClickListener(new AutoBuyConfirmClickListener(
                this));
    }

}
