/*
 * Forwards a click to the help listener held by the given RankListHeaderView, read at click time;
 * while that field is null the click is dropped.
 */
package com.norrirex.shaishai.ui.hold.rank;

import android.view.View;

class RankHeaderClickListener implements View.OnClickListener {

    final RankListHeaderView headerView;

    RankHeaderClickListener(RankListHeaderView headerView) {
        this.headerView = headerView;
    }

    @Override
    public void onClick(View view) {
        if (headerView.helpClickListener != null) {
            headerView.helpClickListener.onClick(view);
        }
    }
}
