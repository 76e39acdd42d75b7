package com.norrirex.shaishai.ui.feed.rank;

import android.view.View;

import com.norrirex.shaishai.session.UserPrefs;
import com.norrirex.shaishai.ui.hold.HoldActivity;
import com.norrirex.shaishai.ui.user.center.UserCenterActivity;

class ModelRankUserClickListener implements View.OnClickListener {
	final ModelRankListItemView view;

	ModelRankUserClickListener(ModelRankListItemView view) {
		this.view = view;
	}

	// Opens the own hold page for the current user, the user center for anyone else.
	@Override
	public void onClick(View v) {
		// Does nothing while the item view has no user bound.
		if (view.user != null) {
			int userId = view.user.getId();
			if (UserPrefs.isCurrentUserId(userId)) {
				HoldActivity.start(view.context, 4);
			} else {
				UserCenterActivity.openById(userId, view.context);
			}
		}
	}
}
