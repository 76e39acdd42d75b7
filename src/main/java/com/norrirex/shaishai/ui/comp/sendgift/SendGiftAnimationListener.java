/*
 * When the send-gift view's animation finishes, restarts two background loads on the shared
 * SendGiftMgrView: the gift and flower item list, delivered to giftListCallback, and the user's
 * wealth, delivered to wealthCallback. Each earlier task stored on the view is passed to
 * TaskUtil.cancel before a new one replaces it in the same field.
 */
package com.norrirex.shaishai.ui.comp.sendgift;

import android.view.View;
import android.view.animation.Animation;

import com.norrirex.shaishai.entity.MatrixItem;
import com.norrirex.shaishai.model.gift.MatrixItemsTask;
import com.norrirex.shaishai.model.gift.WealthTask;
import com.norrirex.shaishai.util.TaskUtil;
import com.jaldezo.toolkit.util.ViewAnimations;

class SendGiftAnimationListener implements ViewAnimations.AnimationCallback {

    final SendGiftMgrView mgrView;

    SendGiftAnimationListener(SendGiftMgrView manager) {
        this.mgrView = manager;
    }

    @Override
    public void onAnimationDone(Animation anim, View firstView, View secondView) {
        TaskUtil.cancel(mgrView.matrixItemsTask);
        mgrView.matrixItemsTask = new MatrixItemsTask(mgrView.context, mgrView.giftListCallback);
        MatrixItemsTask.MatrixItemsParams params = new MatrixItemsTask.MatrixItemsParams();
        params.version = 0;
        // Both categories are OR-ed into one mask so a single request covers gifts and flowers.
        params.category = MatrixItem.CATEGORY_GIFT | MatrixItem.CATEGORY_FLOWER;
        mgrView.matrixItemsTask.execute(params);

        TaskUtil.cancel(mgrView.wealthTask);
        mgrView.wealthTask = new WealthTask(mgrView.context, mgrView.wealthCallback);
        mgrView.wealthTask.execute();
    }
}
