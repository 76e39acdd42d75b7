/*
 * Common ranking row that uses the plain item layout and also shows the rank number next to the
 * score.
 */
package com.norrirex.shaishai.ui.feed.rank;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import com.norrirex.shaishai.R;

public class SupporterRankListCommonDataView extends SupporterRankListBaseDataView {
	private TextView rankText;
	
	public SupporterRankListCommonDataView(Context context) {
		super(context);
	}

	public SupporterRankListCommonDataView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public SupporterRankListCommonDataView(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
	}
	
	@Override
	protected void init(Context context, AttributeSet attrs) {
		super.init(context, attrs);
		// Looked up after super.init, because that call inflates the layout this view lives in.
		rankText = (TextView) findViewById(R.id.text_supporter_rank_number);
	}
	
	@Override
	protected int getLayoutId() {
		return R.layout.supporter_ranklist_common_item;
	}

	@Override
	public void bindScore(int rank, float percent, float score) {
		super.bindScore(rank, percent, score);
		// Concatenation turns the rank into text; rank 11 shows as "11".
		rankText.setText("" + rank);
	}
	
}
