/*
 * Hands any asynchronously delivered count to the owning rank list item view as its flower count,
 * ignoring whether it came from the server.
 */
package com.norrirex.shaishai.ui.feed.rank;

import com.jaldezo.toolkit.util.ResultListener;

class FlowerCountCallback implements ResultListener<Integer> {

	final ModelRankListItemView owner;

	FlowerCountCallback(ModelRankListItemView outer) {
		owner = outer;
	}

	@Override
	public void onResult(Integer result, boolean fromServer) {
		owner.setFlowerCount(result);
	}

}
