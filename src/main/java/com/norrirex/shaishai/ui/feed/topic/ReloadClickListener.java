/*
 * Forwards every click to the owning adapter's activity reload(). There is no selection check, so
 * each click triggers a reload.
 */
package com.norrirex.shaishai.ui.feed.topic;

import android.view.View;

class ReloadClickListener implements View.OnClickListener {
    final TopicDetailActivity.MemedaAdapter owner;

    ReloadClickListener(TopicDetailActivity.MemedaAdapter owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View view) {
        owner.activity.reload();
    }
}
