/*
 * When a gift fly animation ends, starts the activity's own fly animation from its anchor view
 * with the same item. It uses the allow-action flag fixed when this listener was built.
 */
package com.norrirex.shaishai.ui.feed.found;

import com.norrirex.shaishai.entity.MemedaItem;
import com.norrirex.shaishai.ui.feed.viewer.board.GiftFlyAnimation;

class BoardItemListener extends GiftFlyAnimation.GiftFlyListener {

    final FollowingDynamicActivity.BoardHost owner;
    private final boolean allowAction;

    BoardItemListener(FollowingDynamicActivity.BoardHost owner, boolean allowAction) {
        this.owner = owner;
        this.allowAction = allowAction;
    }

    @Override
    public void onFlyEnd(MemedaItem memeda) {
        owner.activity.flyAnimation.start(owner.activity.anchorView, memeda, allowAction);
    }

}
