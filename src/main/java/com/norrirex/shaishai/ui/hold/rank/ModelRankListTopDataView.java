/*
 * Ranking row for the top entries. Besides the base bindings, it shows a medal image for ranks 1,
 * 2 and 3 using the top-item layout.
 */
package com.norrirex.shaishai.ui.hold.rank;

import android.content.Context;
import android.util.AttributeSet;
import android.util.SparseIntArray;
import android.widget.ImageView;

import com.norrirex.shaishai.R;

public class ModelRankListTopDataView extends ModelRankListBaseDataView {
	/**
	 * A static map from rank to medal drawable, shared by all instances.
	 */
	private static final SparseIntArray rankIcons = new SparseIntArray();
	static  {
		rankIcons.put(1, R.drawable.ranklist_gold_rank);
		rankIcons.put(2, R.drawable.ranklist_silver_rank);
		rankIcons.put(3, R.drawable.ranklist_bronze_rank);
	}
	
	private ImageView rankImageView;
	
	public ModelRankListTopDataView(Context context) {
		super(context);
	}
	
	public ModelRankListTopDataView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	public ModelRankListTopDataView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}
	
	@Override
	protected void initView(Context context, AttributeSet attrs) {
		super.initView(context, attrs);
		rankImageView = (ImageView) findViewById(R.id.image_model_ranklist_rank);
	}

	@Override
	public void bindItem(int rank, float score, String displayRateText, double denominator) {
		super.bindItem(rank, score, displayRateText, denominator);
		// SparseIntArray.get returns 0 for an unmapped rank, for example rank 4, and in that case
		// the image is left as it was.
		int resid = rankIcons.get(rank);
		if (resid > 0) {
			rankImageView.setImageResource(resid);
		}
	}
	
	@Override
	protected int getLayoutId() {
		return R.layout.model_ranklist_overview_top_dataitem;
	}
	
}
