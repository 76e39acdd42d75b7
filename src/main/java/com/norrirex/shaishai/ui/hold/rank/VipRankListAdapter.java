/*
 * Builds a two-section VIP rank list from a RankResult. setItems records the users and indexes
 * each user's ID photo URIs by user id. It then adds a glamour section followed by a tuhao
 * section. getDataView binds a row to its current item, takes the label from the row's section
 * type and takes the photos from the index that setItems filled.
 */
package com.norrirex.shaishai.ui.hold.rank;

import android.content.Context;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;

import com.norrirex.shaishai.entity.RankItemData;
import com.norrirex.shaishai.entity.RankResult;
import com.norrirex.shaishai.ui.hold.rank.RankListModel.RankListItem;
import com.norrirex.shaishai.ui.hold.rank.RankListModel.RankModelType;
import com.jaldezo.toolkit.util.ArrayUtils;

/**
 * VIP overview: the glamour and tuhao sections, each row with the VIP's ID photos.
 */
public class VipRankListAdapter extends RankListAdapter {

	/**
	 * Maps a user id to that user's ID photo URIs. A user with no entry gets null from get.
	 */
	private final SparseArray<String[]> idPhotos = new SparseArray<String[]>();

	public VipRankListAdapter(Context context) {
		super(context);
	}

	public void setItems(RankResult data) {
		rows.clear();
		putUsers(data.getVips());
		// Cleared before refilling, so entries from an earlier result don't survive for ids
		// missing from this one.
		idPhotos.clear();
		if (!ArrayUtils.isEmptyArray(data.getIdPhotos())) {
			for (RankResult.UserPhotos photos : data.getIdPhotos()) {
				// If two entries share a user id, the later one replaces the earlier.
				idPhotos.put(photos.getUserid(), photos.getUris());
			}
		}
		// Glamour is added before tuhao, which fixes their order in the list.
		addSection(RankModelType.VIP_GLRAMOUR, data.getTopVips());
		addSection(RankModelType.VIP_TUHAO, data.getTopTuhaos());
	}

	@Override
	protected View getDataView(RankListItem row, View convertView, ViewGroup parent) {
		VipRankListBaseDataView view = (VipRankListBaseDataView) convertView;
		if (view == null) {
			// As with the other rank lists, a new view's class follows the rank: 1-3, 4-10, then
			// the common view. A recycled convertView keeps the class it was built as.
			view = row.position <= 3 ? new VipRankListTop3DataView(context)
					: (row.position <= 10 ? new VipRankListTop10DataView(context) : new VipRankListCommonDataView(context));
		}
		RankItemData item = row.currentItem();
		view.setVipData(getUser(item.getId()));
		// Any section other than VIP_TUHAO gets the glamour label.
		String type = row.modelType == RankModelType.VIP_TUHAO ? RankResult.TUHAO_RANKLIST : RankResult.GLAMOUR_RANKLIST;
		view.setKeyScore(row.position, row.getRatio(), RankResult.getRankLabel(type), item.getScore());
		// Each photo is given a quarter of the parent's width. Before the parent is laid out, that
		// width is 0.
		view.setIdPhotos(idPhotos.get(item.getId()), parent.getWidth() / 4);
		view.setDividerVisible(!row.isLastDataItem());
		return view;
	}
}
