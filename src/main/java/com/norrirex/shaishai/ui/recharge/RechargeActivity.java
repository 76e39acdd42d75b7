/*
 * Lets the user pick one of five preset amounts or a custom amount and pay for it through Alipay.
 * onCreate gathers the six amount views, restores the last amount and starts loading the balance;
 * the selected state of these views is how the current choice is read back. submitRecharge
 * requests an order, and OrderCallback turns the reply into a payment string for PayRunnable on
 * its own thread. The payment result returns through PayResultHandler; on success, AlipaySyncTask
 * runs and PayQueryCallback shows the new balance. Each task field holds one task at a time,
 * cancelled before it is replaced and again in onDestroy.
 */
package com.norrirex.shaishai.ui.recharge;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.norrirex.shaishai.R;
import com.norrirex.shaishai.payment.PayType;
import com.norrirex.shaishai.entity.ApiResult;
import com.norrirex.shaishai.entity.Wealth;
import com.norrirex.shaishai.model.gift.WealthTask;
import com.norrirex.shaishai.model.payment.AlipaySyncTask;
import com.norrirex.shaishai.model.payment.OrderInfoTask;
import com.norrirex.shaishai.payment.alipay.PayResult;
import com.norrirex.shaishai.session.AppPrefs;
import com.norrirex.shaishai.session.UserPrefs;
import com.norrirex.shaishai.ui.comp.actionbar.CustomSecondLevelActionBar;
import com.norrirex.shaishai.ui.comp.base.CustomSecondLevelActionBarActivity;
import com.norrirex.shaishai.util.TaskUtil;
import com.norrirex.shaishai.util.TextFormatter;
import com.norrirex.shaishai.util.ToastUtils;
import com.jaldezo.toolkit.ui.custom.LoadingFragment;
import com.jaldezo.toolkit.util.WeakCallbackTask;

import java.io.UnsupportedEncodingException;
import java.lang.ref.WeakReference;
import java.net.URLEncoder;
import java.util.ArrayList;

public class RechargeActivity extends CustomSecondLevelActionBarActivity {
    
    /**
     * getSelectedAmount takes the first selected view in this list. The click handlers deselect
     * every view before selecting one.
     */
    private ArrayList<TextView> amountViews;
    private TextView select1View;
    private TextView select5View;
    private TextView select10View;
    private TextView select50View;
    private TextView select100View;
    private TextView selectOtherView;
    
    private TextView usernameView;
    private TextView balanceView;
    private TextView alipayView;
    private Button confirmButton;
    
    private WealthTask balanceTask;
    private BalanceCallback balanceCallback;
    private OrderCallback orderCallback;
    private OrderInfoTask orderTask;
    
    private AlipaySyncTask payQueryTask;
    private PayQueryCallback payQueryCallback;
    
    private SelectClickListener selectClickListener;
    private AmountInputDialog otherAmountDialog;
    
    /**
     * Package-visible so PayRunnable can post to it. It is created in onCreate, so it is bound to
     * the main thread's looper and handles results there.
     */
    PayResultHandler payResultHandler;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.recharge);
        
        usernameView = (TextView)findViewById(R.id.text_recharge_username);
        balanceView = (TextView)findViewById(R.id.text_recharge_balance);
        
        alipayView = (TextView)findViewById(R.id.text_recharge_by_alipay);
        
        confirmButton = (Button)findViewById(R.id.button_recharge_confirm);
        
        select1View = (TextView) findViewById(R.id.text_recharge_select_1);
        select5View = (TextView) findViewById(R.id.text_recharge_select_5);
        select10View = (TextView) findViewById(R.id.text_recharge_select_10);
        select50View = (TextView) findViewById(R.id.text_recharge_select_50);
        select100View = (TextView) findViewById(R.id.text_recharge_select_100);
        selectOtherView = (TextView) findViewById(R.id.text_recharge_select_other);
        
        amountViews = new ArrayList<TextView>();
        amountViews.add(select1View);
        amountViews.add(select5View);
        amountViews.add(select10View);
        amountViews.add(select50View);
        amountViews.add(select100View);
        amountViews.add(selectOtherView);
        
        payResultHandler = new PayResultHandler(this);
        
        bindListeners();
        setupViews();
    }
    
    @Override
    protected CustomSecondLevelActionBar createCustomActionBar() {
        return new CustomSecondLevelActionBar(this, "充值");
    }
    
    @Override
    protected void onDestroy() {
        super.onDestroy();
        
        // orderTask and payQueryTask stay null until a recharge is submitted or a payment
        // succeeds, so cancelTask can receive null here.
        TaskUtil.cancelTask(balanceTask);
        TaskUtil.cancelTask(orderTask);
        TaskUtil.cancelTask(payQueryTask);
    }

    private void bindListeners() {
        selectClickListener = new SelectClickListener();
        for (TextView view : amountViews) {
            view.setOnClickListener(selectClickListener);
        }
        confirmButton.setOnClickListener(new RechargeClickListener(this));
    }
    
    private void setupViews() {
        usernameView.setText(UserPrefs.getUserName());
        
        balanceCallback = new BalanceCallback();
        // The balance arrives later through BalanceCallback; until then balanceView keeps its
        // layout text.
        balanceTask = new WealthTask(this, balanceCallback);
        balanceTask.execute();
        
        alipayView.setSelected(true);
        
        // The stored amount is normalised first: 0 or below falls back to 10, and anything above
        // maxAmount is capped (600000 becomes 500000). A preset value selects its view. Any other
        // value, such as 20, goes through selectOtherAmount, which shows it on the custom option
        // and writes it back to AppPrefs.
        int lastSelect = AppPrefs.getLastRechargeAmount();
        if (lastSelect <= 0) {
            // default selection
            lastSelect = 10;
        }
        if (lastSelect > AmountLimits.maxAmount) {
            lastSelect = AmountLimits.maxAmount;
        }
        switch (lastSelect) {
        case 1:
            select1View.setSelected(true);
            break;
        case 5:
            select5View.setSelected(true);
            break;
        case 10:
            select10View.setSelected(true);
            break;
        case 50:
            select50View.setSelected(true);
            break;
        case 100:
            select100View.setSelected(true);
            break;
        default:
            selectOtherAmount(lastSelect);
            break;
        }
    }
    
    /**
     * A missing amount or channel is rejected with a toast before any request is made. An earlier
     * order request is cancelled so only one result is pending. The loading overlay shown here is
     * hidden in OrderCallback's onSuccess or onCancelled.
     */
    final void submitRecharge() {
        int amount = getSelectedAmount();
        if (amount <= 0) {
            ToastUtils.showToastRes(this, R.string.recharge_amount_alert_invalid_count_selected);
            return;
        }
        
        PayType payType = getSelectedPayChannel();
        if (payType == null || payType == PayType.UNKNOWN) {
            ToastUtils.showToastRes(this, R.string.recharge_amount_alert_invalid_platform);
            return;
        }
        
        if (orderCallback == null) {
            orderCallback = new OrderCallback();
        }
        TaskUtil.cancelTask(orderTask);
        
        OrderInfoTask.OrderParams params = new OrderInfoTask.OrderParams();
        params.amount = amount;
        params.platform = payType;
        String loadingTxt = "正在生成支付订单，请稍候";
        LoadingFragment.showLoadingWithText(getSupportFragmentManager(), loadingTxt);
        orderTask = new OrderInfoTask(this, orderCallback);
        orderTask.execute(params);
    }
    
    /**
     * Parses the tag of the first selected view; if none is selected the result stays 0, which
     * submitRecharge rejects. The custom view's tag holds the entered amount as text, or "0" after
     * resetOtherAmount.
     */
    private int getSelectedAmount() {
        int amount = 0;
        
        for (TextView view : amountViews) {
            if (view.isSelected()) {
                amount = TextFormatter.parseIntSafe(String.valueOf(view.getTag()));
                break;
            }
        }
        
        return amount;
    }
    
    /**
     * Alipay is the only channel checked. setupViews selects alipayView; if it is not selected,
     * UNKNOWN is returned and submitRecharge stops.
     */
    private PayType getSelectedPayChannel() {
        PayType type = PayType.UNKNOWN;
        
        if (alipayView.isSelected()) {
            type = PayType.ALIPAY;
        }
        
        return type;
    }
    
    /**
     * Runs when a preset is picked. It takes the custom option back to its hint text and zeroes
     * its tag so an old custom amount no longer shows.
     */
    private void resetOtherAmount() {
        if (selectOtherView.isSelected()) {
            selectOtherView.setSelected(false);
            selectOtherView.setTag("0");
            selectOtherView.setText(getString(R.string.recharge_amount_other_hint));
        }
    }
    
    /**
     * Deselects every amount view, then stores count in the custom view's tag, where
     * getSelectedAmount reads it. The label resource gets count and count * 10 as arguments, for
     * example 20 and 200. The amount is also saved so setupViews restores it next time.
     */
    private void selectOtherAmount(int count) {
        for (TextView view : amountViews) {
            view.setSelected(false);
        }
        selectOtherView.setSelected(true);
        selectOtherView.setTag(String.valueOf(count));
        String txt = getString(R.string.recharge_amount_other, count, count * 10);
        selectOtherView.setText(txt);
        
        AppPrefs.setLastRechargeAmount(count);
    }
    
    /**
     * Holds the activity weakly so a pending payment result does not keep a finished activity
     * alive; if it has been collected, the message is dropped.
     */
    static class PayResultHandler extends Handler {

        private WeakReference<RechargeActivity> activityRef;

        public PayResultHandler(RechargeActivity activity) {
            activityRef = new WeakReference<RechargeActivity>(activity);
        }
        
        @Override
        public void handleMessage(Message msg) {
            
            RechargeActivity activity = activityRef.get();
            if (activity == null) return;
            
            switch (msg.what) {
            case 1:
                // Parses the raw string from PayRunnable. Only the success status goes on to
                // startPayQuery, with payResult.getResult() as its data; every other status ends
                // with a toast.
                PayResult payResult = new PayResult((String) msg.obj);

                // resultStatus 为“9000”则代表支付成功
                String resultStatus = payResult.getResultStatus();
                if (TextUtils.equals(resultStatus, "9000")) {
                    ToastUtils.showToastRes(activity, R.string.recharge_success);
                    
                    AlipaySyncTask.AlipaySyncParams params = new AlipaySyncTask.AlipaySyncParams();
                    params.data = payResult.getResult();
                    activity.startPayQuery(params);
                } else {
                    // "8000"代表支付结果还在等待确认
                    if (TextUtils.equals(resultStatus, "8000")) {
                        ToastUtils.showToastRes(activity, R.string.recharge_to_confirm);
                    } else {
                        // 其他值判断为支付失败
                        ToastUtils.showToastRes(activity, R.string.recharge_failed);
                    }
                }
                break;
            default:
                break;
            }
        }
    }
    
    /**
     * Cancels any earlier query so only one reply updates the balance; the callback is created
     * once and reused.
     */
    public void startPayQuery(AlipaySyncTask.AlipaySyncParams params) {
        if (payQueryCallback == null) {
            payQueryCallback = new PayQueryCallback();
        }
        TaskUtil.cancelTask(payQueryTask);
        
        payQueryTask = new AlipaySyncTask(this, payQueryCallback);
        payQueryTask.execute(params);
    }
    
    class OrderCallback implements WeakCallbackTask.ResultCallback<ApiResult<OrderInfoTask.OrderInfo>> {

        /**
         * Gives PayRunnable the context for PayTask and the route to payResultHandler.
         */
        final RechargeActivity activity = RechargeActivity.this;

        @Override
        public void onSuccess(ApiResult<OrderInfoTask.OrderInfo> result) {
            LoadingFragment.hideLoading(getSupportFragmentManager());
            
            if (result == null) {
                ToastUtils.showToastRes(RechargeActivity.this, R.string.get_order_info_failed);
            } else {
                int errno = result.getErrno();
                if (errno == 0) {
                    OrderInfoTask.OrderInfo orderInfo = result.getData();
                    try {
                        // The sign is URL-encoded before being put into the payment string; if
                        // encoding throws, the unencoded sign is used.
                        orderInfo.sign = URLEncoder.encode(orderInfo.sign, "UTF-8");
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }
                    // Produces orderinfo&sign="<encoded sign>"&sign_type="<signtype>", with both
                    // values wrapped in double quotes.
                    final String payInfo = new StringBuilder(String.valueOf(orderInfo.orderinfo)).append("&sign=\"")
                            .append(orderInfo.sign).append("\"&sign_type=\"").append(orderInfo.signtype).append("\"").toString();
                    // pay blocks until the payment flow ends, so it must stay off the main thread;
                    // its result comes back through payResultHandler.
                    PayRunnable payRunnable = new PayRunnable(this, payInfo);
                    // 在子线程中调用支付
                    Thread payThread = new Thread(payRunnable);
                    payThread.start();
                } else {
                    // A nonzero errno is shown to the user inside the formatted failure toast.
                    ToastUtils.showFormattedToast(RechargeActivity.this, R.string.get_order_info_failed_withcode, errno);
                }
            }
        }

        @Override
        public void onCancelled(ApiResult<OrderInfoTask.OrderInfo> result) {
            LoadingFragment.hideLoading(getSupportFragmentManager());
            ToastUtils.showToastRes(RechargeActivity.this, R.string.recharge_cancel_order);
        }
        
    }
    
    /**
     * Updates the balance from a successful sync reply. A null result or a cancellation does
     * nothing, and a nonzero errno shows an invalid-order toast.
     */
    private class PayQueryCallback implements WeakCallbackTask.ResultCallback<ApiResult<AlipaySyncTask.AlipaySyncResult>> {

        @Override
        public void onSuccess(ApiResult<AlipaySyncTask.AlipaySyncResult> result) {
            if (result != null) {
                if (result.getErrno() == 0) {
                    AlipaySyncTask.AlipaySyncResult data = result.getData();
                    if (data != null) {
                        Wealth wealth = data.wealth;
                        if (wealth != null) {
                            balanceView.setText(wealth.getStarcoin() + "");
                        }
                    }
                } else {
                    ToastUtils.showToastRes(RechargeActivity.this, R.string.recharge_failed_invalid_order);
                }
            }
        }

        @Override
        public void onCancelled(ApiResult<AlipaySyncTask.AlipaySyncResult> result) {
        }
    }
    
    class SelectClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            // The custom option opens the dialog, created on first use and then reused; the
            // selection changes only once a valid amount is confirmed. A preset that is already
            // selected is ignored. Otherwise its tag is saved as the last amount, the custom
            // option is reset, and the preset becomes the only selected view.
            switch (v.getId()) {
            case R.id.text_recharge_select_other:
                if (otherAmountDialog == null) {
                    otherAmountDialog = new AmountInputDialog(RechargeActivity.this);
                    otherAmountDialog.setAmountListener(new DialogAmountListener(this));
                }
                otherAmountDialog.show();
                break;
            case R.id.text_recharge_select_1:
            case R.id.text_recharge_select_5:
            case R.id.text_recharge_select_10:
            case R.id.text_recharge_select_50:
            case R.id.text_recharge_select_100:
                if (!v.isSelected()) {
                    AppPrefs.setLastRechargeAmount(TextFormatter.parseIntSafe(String.valueOf(v.getTag())));
                    resetOtherAmount();
                    for (TextView view : amountViews) {
                        view.setSelected(false);
                    }
                    v.setSelected(true);
                }
                break;
            }
        }
        
        /**
         * Called by DialogAmountListener, which holds this listener rather than the activity.
         */
        void selectOtherAmount(int amount) {
            RechargeActivity.this.selectOtherAmount(amount);
        }
    }
    
    /**
     * A null result or a nonzero errno leaves the balance text as it is; a successful reply
     * without data shows 0.
     */
    private class BalanceCallback extends WeakCallbackTask.SimpleCallback<ApiResult<Wealth>> {

        @Override
        public void onSuccess(ApiResult<Wealth> result) {
            if (result != null) {
                int errno = result.getErrno();
                if (errno == 0) {
                    Wealth wealth = result.getData();
                    if (wealth != null) {
                        balanceView.setText(wealth.getStarcoin() + "");
                    } else {
                        balanceView.setText("0");
                    }
                }
            }
        }
        
    }
}
