/*
 * Whenever the matrix item refresh manager reports a refresh, pushes the reported count into the
 * owning rank list item view's flower count.
 */
package com.norrirex.shaishai.ui.feed.rank;

import com.norrirex.shaishai.ui.comp.matrixitem.MatrixItemRefreshManager;

class FlowerCountListener implements MatrixItemRefreshManager.RefreshObserver {

	final ModelRankListItemView owner;
	
	FlowerCountListener(ModelRankListItemView outer) {
		owner = outer;
	}

	@Override
	public void onRefresh(int count) {
		owner.setFlowerCount(count);
	}

}
