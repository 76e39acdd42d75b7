/*
 * A dialog pinned to the bottom of the screen that reads a whole-number recharge amount and passes
 * it to an AmountListener. The constructor inflates and wires the layout, and show() asks for the
 * soft keyboard. The confirm button and the keyboard's Done action both call confirmAmount(). That
 * method checks the amount against AmountLimits.maxAmount, notifies the listener if one is set,
 * and then dismisses.
 */
package com.norrirex.shaishai.ui.recharge;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.norrirex.shaishai.R;
import com.norrirex.shaishai.util.TextFormatter;
import com.norrirex.shaishai.util.ToastUtils;

public final class AmountInputDialog extends Dialog {
    
    /**
     * Set up by a field initializer, which runs before the constructor body, so it already exists
     * when initView attaches it to the button.
     */
    private final View.OnClickListener confirmClickListener = new ConfirmClickListener(this);
    
    private Button confirmButton;
    private EditText amountInput;
    
    private Context context;
    private AmountListener amountListener;

    public AmountInputDialog(Context context) {
        super(context, R.style.BottomDialogTheme);
        this.context = context;
        
        initView();
    }
    
    private void initView() {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) ;  
        LinearLayout layout = (LinearLayout)inflater.inflate(R.layout.recharge_amout_input, null);
        
        layout.setMinimumWidth(10000);
        
        amountInput = (EditText) layout.findViewById(R.id.edit_recharge_amount_input);
        confirmButton = (Button) layout.findViewById(R.id.button_recharge_amount_input_confirm);
        confirmButton.setOnClickListener(confirmClickListener);
        amountInput.setOnEditorActionListener(new EditorActionListener(this));
        amountInput.requestFocus();
        
        Window dlgWindow = getWindow();
        WindowManager.LayoutParams lp = dlgWindow.getAttributes();
        lp.x = 0;
        lp.y = 0;
        lp.gravity = Gravity.BOTTOM;
        // lp is the window's own attribute object, changed in place to anchor the dialog at the
        // bottom edge; this call reports the change to the window.
        onWindowAttributesChanged(lp);
        
        setCanceledOnTouchOutside(true);
        setContentView(layout);
    }

    @Override
    public void show() {
        Window window = getWindow();
        // Set before super.show() so the soft keyboard opens with the dialog on the field that
        // initView already focused.
        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
        super.show();
    }

    public void setAmountListener(AmountListener amountListener) {
        this.amountListener = amountListener;
    }
    
    final void confirmAmount() {
        String txt = amountInput.getText().toString();
        int count = TextFormatter.parseIntSafe(txt);
        // Rejected input shows a toast and keeps the dialog open. With maxAmount at 500000, an
        // amount of 500001 is refused, while 500000 and any value down to 1 pass.
        if (count <= 0) {
            ToastUtils.showToastRes(context, R.string.recharge_amount_alert_invalid_count);
            return;
        } else if (count > AmountLimits.maxAmount) {
            ToastUtils.showToastRes(context, R.string.recharge_amount_alert_overhead);
            return;
        }
        
        if (amountListener != null) {
            amountListener.onAmountSelected(amountInput, count);
        }
        
        dismiss();
    }
    
    public interface AmountListener {
        public void onAmountSelected(View view, int amount);
    }
}
