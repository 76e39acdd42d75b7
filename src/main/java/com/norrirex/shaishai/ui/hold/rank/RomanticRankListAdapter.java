/*
 * Fills the rank list from a RomanticRankList. setItems records the users, keeps the pair array
 * and asks for one ROMANTIC row per pair. getDataView then binds each row to the pair at its
 * 1-based position. Every row's bar is scaled against the first pair's score, so the array must
 * stay as setItems left it while rows are shown.
 */
package com.norrirex.shaishai.ui.hold.rank;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.norrirex.shaishai.entity.RomanticRankItemData;
import com.norrirex.shaishai.entity.RomanticRankList;
import com.norrirex.shaishai.ui.hold.rank.RankListModel.RankListItem;
import com.norrirex.shaishai.ui.hold.rank.RankListModel.RankModelType;
import com.jaldezo.toolkit.util.ArrayUtils;

/**
 * Romantic overview: one section of VIP and model pairs.
 */
public class RomanticRankListAdapter extends RankListAdapter {

	/**
	 * Pairs in rank order. Row position p reads element p - 1, and element 0's score is the scale
	 * for every bar.
	 */
	private RomanticRankItemData[] romantics;

	public RomanticRankListAdapter(Context context) {
		super(context);
	}

	public void setItems(RomanticRankList data) {
		// Rows are cleared first, so a repeated call replaces the list rather than extending it.
		rows.clear();
		putUsers(data.getUsers());
		romantics = data.getRomantics();
		// A null or empty array adds no rows, so no row points into it.
		if (!ArrayUtils.isEmptyArray(romantics)) {
			addRows(RankModelType.ROMANTIC, null, romantics.length);
		}
	}

	@Override
	protected View getDataView(RankListItem row, View convertView, ViewGroup parent) {
		RomanticRankListBaseDataView view = (RomanticRankListBaseDataView) convertView;
		if (view == null) {
			// The view class is chosen by rank only when nothing is recycled: positions 1-3 get
			// the top-3 view, 4-10 the top-10 view, and 11 onward the common view.
			view = row.position <= 3 ? new RomanticRankListTop3DataView(context)
					: (row.position <= 10 ? new RomanticRankListTop10DataView(context)
							: new RomanticRankListCommonDataView(context));
		}
		RomanticRankItemData item = romantics[row.position - 1];
		// With a top score of 200 and this pair at 50, the ratio is 0.25. A top of 0 or less gives
		// 0 instead of dividing.
		double top = romantics[0].getScore();
		view.setVipData(getUser(item.getVipId()));
		view.setModelData(getUser(item.getModelId()));
		view.setScore(row.position, top > 0 ? (float) (item.getScore() / top) : 0f, item.getScore());
		view.setDividerVisible(!row.isLastDataItem());
		return view;
	}
}
