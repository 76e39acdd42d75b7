/*
 * Handles a tap on a rank list item's send-flower control by sending exactly one flower to the
 * item's user, or showing a not-enough toast when the owner's flower manager reports nothing to
 * send.
 */
package com.norrirex.shaishai.ui.feed.rank;

import android.view.View;

import com.norrirex.shaishai.R;
import com.norrirex.shaishai.model.gift.SendFlowerTask;
import com.norrirex.shaishai.util.ToastUtils;

class FlowerSendClickListener implements View.OnClickListener {

	final ModelRankListItemView owner;
	
	FlowerSendClickListener(ModelRankListItemView outer) {
		owner = outer;
	}

	@Override
	public void onClick(View v) {
		// Taps do nothing until a user is bound to the item.
		if (owner.user != null) {
			int flowerCount = owner.flowerManager.getCurrentPosition();
			if (flowerCount <= 0) {
				// 鲜花不够
				ToastUtils.showToastRes(owner.context, R.string.send_gift_flower_not_enough_errmsg);
			} else {
				// The send callback is created on first use and kept on the owner, so later taps
				// reuse the same instance.
				if (owner.flowerSendCallback == null)
					owner.flowerSendCallback = owner.new FlowerSendCallback();
				SendFlowerTask.SendFlowerParams params = new SendFlowerTask.SendFlowerParams();
				params.count = 1;
				params.modelId = owner.user.getId();
				new SendFlowerTask(owner.context, owner.flowerSendCallback).execute(params);
			}
		}
	}

}
