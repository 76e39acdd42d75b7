/*
 * Gift-fly animation listener that holds the memeda-adding host; its end-of-flight callback has an
 * empty body, so a finished flight triggers nothing here.
 */
package com.norrirex.shaishai.ui.feed.viewer;

import com.norrirex.shaishai.entity.MemedaItem;
import com.norrirex.shaishai.ui.feed.viewer.board.GiftFlyAnimation;

class BoardItemClickListener extends GiftFlyAnimation.GiftFlyListener {

    final PhotoViewerBaseActivity.MemedaAddingListener host;

    BoardItemClickListener(PhotoViewerBaseActivity.MemedaAddingListener host) {
        this.host = host;
    }

    @Override
    public void onFlyEnd(MemedaItem item) {
    }

}
