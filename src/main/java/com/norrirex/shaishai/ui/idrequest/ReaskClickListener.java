/*
 * When clicked, starts a RespondIdRequestTask for the detail fragment's current request id,
 * reporting to its sendRequestCallback.
 */
package com.norrirex.shaishai.ui.idrequest;

import android.view.View;

import com.norrirex.shaishai.model.gift.RespondIdRequestTask;
import com.norrirex.shaishai.util.TaskUtil;

class ReaskClickListener implements View.OnClickListener {
	final IDRequestDetailFragment fragment;
	
	ReaskClickListener(IDRequestDetailFragment fragment) {
		this.fragment = fragment;
	}
	
	@Override
	public void onClick(View v) {
		// The old task is cancelled first and the field is then overwritten, so the fragment
		// tracks only the newest task.
		TaskUtil.cancelTask(fragment.requestLoadTask);
		
		fragment.requestLoadTask = new RespondIdRequestTask(fragment.getActivity(), fragment.sendRequestCallback);
		
		fragment.requestLoadTask.execute(fragment.request.getId());
	}
}
