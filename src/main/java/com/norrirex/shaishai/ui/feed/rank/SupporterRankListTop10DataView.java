/*
 * Row view for ranks 4 to 10 (adapter view type 1). It adds a text label showing the rank number
 * to the base row, using its own item layout.
 */
package com.norrirex.shaishai.ui.feed.rank;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import com.norrirex.shaishai.R;

public class SupporterRankListTop10DataView extends SupporterRankListBaseDataView {
    private TextView rankNumberView;

    public SupporterRankListTop10DataView(Context context) {
        super(context);
    }

    public SupporterRankListTop10DataView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SupporterRankListTop10DataView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void init(Context context, AttributeSet attrs) {
        super.init(context, attrs);
        // Runs after super.init has built the row from getLayoutId(), so the rank text view exists
        // when it is looked up.
        rankNumberView = (TextView)findViewById(R.id.text_supporter_rank_number);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.supporter_ranklist_top10_item;
    }

    @Override
    public void bindScore(int rank, float percent, float score) {
        super.bindScore(rank, percent, score);
        // Writes the 1-based rank as plain text.
        this.rankNumberView.setText("" + rank);
    }

}
