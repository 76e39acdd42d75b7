/*
 * Handles the confirm action of the auto-buy hint dialog for the first-step fragment by starting a
 * BuyHoldItemTask for one unit of the chosen item. It writes its state straight into that
 * fragment: the buy callback is created once and then reused, and the running task is stored in
 * itemInfo.
 */
package com.norrirex.shaishai.ui.idrequest;

import android.view.View;

import com.norrirex.shaishai.entity.MatrixItem;
import com.norrirex.shaishai.model.gift.BuyHoldItemTask;
import com.norrirex.shaishai.ui.comp.misc.AutoBuyHintDialogFragment;

class AutoBuyConfirmListener extends AutoBuyHintDialogFragment.AutoBuyHintListenerAdapter {
	final IDRequestFirstStepFragment firstStepFragment;
	
	AutoBuyConfirmListener(IDRequestFirstStepFragment fragment) {
		super();
		firstStepFragment = fragment;
	}
	
	@Override
	public void onConfirm(View v, MatrixItem item, boolean isAnon) {
		if (firstStepFragment.buyCallback == null) {
			firstStepFragment.buyCallback = firstStepFragment.new BuyResultListener();
		}
		
		BuyHoldItemTask.BuyHoldItemParams params = new BuyHoldItemTask.BuyHoldItemParams();
		params.itemId = item.getId();
		params.itemCount = 1;
		params.saleType = 1;
		
		firstStepFragment.itemInfo = new BuyHoldItemTask(firstStepFragment.activity, firstStepFragment.buyCallback);
		firstStepFragment.itemInfo.execute(params);
	}
}
