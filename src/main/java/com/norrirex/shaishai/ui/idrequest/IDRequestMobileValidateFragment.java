/*
 * Collects a mobile number and an SMS code and confirms the number with the server before an ID
 * request. The send-code button checks the number and calls SmsCodeTask; on success it disables
 * itself and counts down the server's interval through a Handler. submit, called by the host,
 * checks the inputs again and runs SetMobileTask. On success the stored user's flag gets bit 1 set
 * and the host activity is told, if it implements ValidateListener, while any pending countdown is
 * dropped with the view.
 */
package com.norrirex.shaishai.ui.idrequest;

import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import com.norrirex.shaishai.R;
import com.norrirex.shaishai.entity.ApiResult;
import com.norrirex.shaishai.entity.User;
import com.norrirex.shaishai.model.sms.SmsCodeTask;
import com.norrirex.shaishai.model.user.SetMobileTask;
import com.norrirex.shaishai.session.UserPrefs;
import com.norrirex.shaishai.util.NameValidator;
import com.norrirex.shaishai.util.ToastUtils;
import com.jaldezo.toolkit.util.WeakCallbackTask;

public class IDRequestMobileValidateFragment extends Fragment {
    
    private EditText mobileInput;
    private EditText smsCodeInput;
    private Button smsButton;
    
    /**
     * Main-thread handler driving the countdown; it is created in onCreate and cleared in
     * onDestroyView.
     */
    private Handler handler;
    
    private ValidateListener listener;
    private ValidateResultCallback validateCallback;
    /**
     * Starting value of the countdown, taken from the server's interval; later ticks read the
     * button text instead.
     */
    private int countdown;
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        handler = new Handler();
        validateCallback = new ValidateResultCallback();
    }
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.idrequest_mobile_validate, container, false);
        
        mobileInput = (EditText) view.findViewById(R.id.edit_idrequest_mobile);
        smsCodeInput = (EditText) view.findViewById(R.id.edit_idrequest_smscode);
        smsButton = (Button) view.findViewById(R.id.button_idrequest_smscode);
        
        smsButton.setOnClickListener(new SendCodeClickListener());
        
        return view;
    }
    
    @Override
    public void onDestroyView() {
        // Stops pending countdown ticks, which would otherwise touch smsButton after its view is
        // gone.
        handler.removeCallbacksAndMessages(null);
        super.onDestroyView();
    }
    
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        
        FragmentActivity activity = getActivity();
        // A host that does not implement the interface leaves listener null, and a success is then
        // only stored in the user prefs.
        if (activity instanceof ValidateListener) {
            listener = (ValidateListener) activity;
        }
    }

    /**
     * Checks in order for an empty number, an invalid number and an empty code, showing a toast
     * and stopping at the first failure; otherwise it sends the number and code with action
     * idrequest. The result arrives in ValidateResultCallback.
     */
    public void submit() {
        String mobile = mobileInput.getText().toString();
        if (TextUtils.isEmpty(mobile)) {
            ToastUtils.showToastRes(getActivity(), R.string.mobile_validation_mobile_empty);
            return;
        }
        
        if (!NameValidator.isValidMobile(mobile)) {
            ToastUtils.showToastRes(getActivity(), R.string.mobile_validation_mobile_invalid);
            return;
        }
        
        String smsCode = smsCodeInput.getText().toString();
        if (TextUtils.isEmpty(smsCode)) {
            ToastUtils.showToastRes(getActivity(), R.string.mobile_validation_smscode_empty);
            return;
        }
        
        SetMobileTask.SetMobileRequest request = new SetMobileTask.SetMobileRequest();
        request.action = "idrequest";
        request.mobile = mobile;
        request.sval   = smsCode;
        
        SetMobileTask task = new SetMobileTask(getActivity(), validateCallback);
        task.execute(request);
    }
    
    /**
     * One countdown tick, posted every 1000 ms. The remaining seconds are parsed from the button's
     * own text, and text that is not a number counts as 0. With an interval of 3 the button shows
     * 3, then 2, 1 and 0 one second apart, and the next tick re-enables it and restores its label.
     */
    private class CountdownTask implements Runnable {
        @Override
        public void run() {
            String text = smsButton.getText().toString();
            int count = 0;
            try {
                count = Integer.parseInt(text);
            } catch (Exception e) {
            }
            
            if (count > 0) {
                smsButton.setText(String.valueOf(--count));
                handler.postDelayed(this, 1000);
            } else {
                smsButton.setEnabled(true);
                smsButton.setText(R.string.smscode_get_text);
            }
        }
    }
    
    private class ValidateResultCallback
            implements WeakCallbackTask.ResultCallback<ApiResult<SetMobileTask.SetMobileResult>> {
        @Override
        public void onSuccess(ApiResult<SetMobileTask.SetMobileResult> result) {
            // Skips all UI work if the fragment was detached while the request ran.
            if (isAdded()) {
                if (result == null) {
                    ToastUtils.showToastRes(getActivity(), R.string.mobile_validation_failed_net_error);
                } else {
                    int errno = result.getErrno();
                    if (errno == 0) {
                        User user = UserPrefs.getUser();
                        if (user != null) {
                            // Sets the lowest bit and keeps the others, so flag 4 becomes 5, then
                            // saves the user back.
                            user.setUserflag(user.getUserflag() | 1);
                            UserPrefs.setUser(user);
                        }
                        if (listener != null) {
                            listener.onValidated();
                        }
                    } else if (errno == 403) {
                        ToastUtils.showToastRes(getActivity(), R.string.mobile_validation_failed_smscode_incorrect);
                        smsCodeInput.setText("");
                    } else {
                        ToastUtils.showFormattedToast(
                                getActivity(), R.string.mobile_validation_failed_withcode, errno);
                    }
                }
            }
        }

        @Override
        public void onCancelled(ApiResult<SetMobileTask.SetMobileResult> result) {
        }
    }
    
    /**
     * Requests an SMS code and receives the result on the same object, applying the same number
     * checks as submit.
     */
    private class SendCodeClickListener 
            implements View.OnClickListener,
            WeakCallbackTask.ResultCallback<ApiResult<SmsCodeTask.SmsCodeResult>> {
        
        @Override
        public void onClick(View v) {
            String mobile = mobileInput.getText().toString();
            if (TextUtils.isEmpty(mobile)) {
                ToastUtils.showToastRes(getActivity(), R.string.mobile_validation_mobile_empty);
                return;
            }
            
            if (!NameValidator.isValidMobile(mobile)) {
                ToastUtils.showToastRes(getActivity(), R.string.mobile_validation_mobile_invalid);
                return;
            }
            
            SmsCodeTask task = new SmsCodeTask(getActivity(), this);
            SmsCodeTask.SmsCodeRequest params = new SmsCodeTask.SmsCodeRequest();
            params.action = "idrequest";
            params.mobile = mobile;
            task.execute(params);
        }

        @Override
        public void onSuccess(ApiResult<SmsCodeTask.SmsCodeResult> result) {
            if (result == null) {
                ToastUtils.showToastRes(getActivity(), R.string.get_smscode_failed_net_error);
            } else {
                int errno = result.getErrno();
                if (errno == 0) {
                    SmsCodeTask.SmsCodeResult data = result.getData();
                    // A missing result body counts as interval 0, which leaves the button enabled
                    // and starts no countdown.
                    countdown = data == null ? 0 : data.interval;
                    
                    if (countdown > 0) {
                        smsButton.setEnabled(false);
                        smsButton.setText(String.valueOf(countdown));
                        // Removes any earlier countdown so a second request never runs two tick
                        // chains at once.
                        handler.removeCallbacksAndMessages(null);
                        handler.postDelayed(new CountdownTask(), 1000);
                    }
                } else {
                    ToastUtils.showFormattedToast(
                            getActivity(), R.string.get_smscode_failed_withcode, errno);
                }
            }
        }

        @Override
        public void onCancelled(ApiResult<SmsCodeTask.SmsCodeResult> result) {
        }
    }
    
    public interface ValidateListener {
        void onValidated();
    }
}
