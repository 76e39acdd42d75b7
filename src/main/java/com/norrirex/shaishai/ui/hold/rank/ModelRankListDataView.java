/*
 * Ordinary ranking row. It uses the overview item layout and, besides the base bindings, shows the
 * rank as plain text in a number view.
 */
package com.norrirex.shaishai.ui.hold.rank;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import com.norrirex.shaishai.R;

public class ModelRankListDataView extends ModelRankListBaseDataView {
	private TextView rankNumberView;
	
	public ModelRankListDataView(Context context) {
		super(context);
	}
	
	public ModelRankListDataView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	public ModelRankListDataView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}
	
	@Override
	protected void initView(Context context, AttributeSet attrs) {
		super.initView(context, attrs);
		
		// Looked up on this view after super has inflated the layout. The field must keep no
		// initializer, because this code runs during the superclass constructor.
		rankNumberView = (TextView) findViewById(R.id.text_model_rank_number);
	}
	
	@Override
	public void bindItem(int rank, float score, String displayRateText, double denominator) {
		super.bindItem(rank, score, displayRateText, denominator);
		rankNumberView.setText(rank + "");
	}
	
	@Override
	protected int getLayoutId() {
		return R.layout.model_ranklist_overview_dataitem;
	}
	
}
