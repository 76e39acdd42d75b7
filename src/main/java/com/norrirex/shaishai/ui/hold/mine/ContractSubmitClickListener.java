/*
 * Submit handler for the contract form. It asks the activity to validate and fill the request
 * parameters, and on an error it shows a toast and stops. Otherwise it hides the keyboard,
 * replaces any running sign task with a new one and shows a loading overlay. The task, its
 * listener and the name field all live on ContractActivity, so this class only wires them together
 * in that order.
 */
package com.norrirex.shaishai.ui.hold.mine;

import android.view.View;

import com.norrirex.shaishai.model.contract.SignContractTask;
import com.norrirex.shaishai.ui.comp.actionbar.FinishActionProvider;
import com.norrirex.shaishai.util.AppInfo;
import com.norrirex.shaishai.util.TaskUtil;
import com.norrirex.shaishai.util.ToastUtils;
import com.jaldezo.toolkit.ui.custom.LoadingFragment;

class ContractSubmitClickListener implements FinishActionProvider.OnFinishListener {
	
	final ContractActivity activity;
	
	ContractSubmitClickListener(ContractActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onFinish(View view) {
		SignContractTask.SignContractParams param = new SignContractTask.SignContractParams();
		// A positive value is the string resource of the validation error
		int resId = activity.validateAndFill(param);
		if (resId > 0) {
			ToastUtils.showToastRes(activity, resId);
		} else {
			AppInfo.hideKeyboard(activity, activity.nameEdit.getWindowToken());
			// Cancel the earlier request so that only one sign task reports back to the shared
			// listener.
			TaskUtil.cancel(activity.signContractTask);
			if (activity.signContractListener == null) {
				activity.signContractListener = activity.new SignContractListener();
			}
			activity.signContractTask = new SignContractTask(activity, activity.signContractListener);
			activity.signContractTask.execute(param);
			LoadingFragment.showLoading(activity.getSupportFragmentManager());
		}
	}
	
}
