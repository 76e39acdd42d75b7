/*
 * When one gift flight ends, immediately flies the same MemedaItem again from the activity's
 * anchor through giftFlyAnimation. It passes the withFlag value that was fixed when this listener
 * was constructed.
 */
package com.norrirex.shaishai.ui.feed.topic;

import com.norrirex.shaishai.entity.MemedaItem;
import com.norrirex.shaishai.ui.feed.viewer.board.GiftFlyAnimation;

class TopicDetailItemListener extends GiftFlyAnimation.GiftFlyListener {
    final TopicDetailActivity.ItemActionHandler owner;
    private final boolean withFlag;

    TopicDetailItemListener(TopicDetailActivity.ItemActionHandler owner, boolean withFlag) {
        this.owner = owner;
        this.withFlag = withFlag;
    }

    @Override
    public void onFlyEnd(MemedaItem memeda) {
        owner.activity.giftFlyAnimation.fly(owner.activity.anchor,
                                            memeda,
                                            withFlag);
    }
}
