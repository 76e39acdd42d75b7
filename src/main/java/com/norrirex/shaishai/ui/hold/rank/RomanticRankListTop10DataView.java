/*
 * Romantic ranking row for places four to ten, inflating romantic_ranklist_top10_item and printing
 * the rank as a number beside the inherited score display.
 */
package com.norrirex.shaishai.ui.hold.rank;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import com.norrirex.shaishai.R;

public class RomanticRankListTop10DataView extends RomanticRankListBaseDataView {

    /**
     * Set from init while the superclass constructor runs; it has no initializer, so that value
     * survives, and adding one would reset it to null.
     */
    private TextView rankNumber;

    public RomanticRankListTop10DataView(Context context) {
        super(context);
    }

    public RomanticRankListTop10DataView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RomanticRankListTop10DataView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void init(Context context, AttributeSet attrs) {
        super.init(context, attrs);

        rankNumber = (TextView) findViewById(R.id.text_romantic_rank_number);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.romantic_ranklist_top10_item;
    }

    /**
     * The base updates score text, bar and arrow first, then the rank is written as plain text.
     */
    @Override
    public void setScore(int rank, float progress, double score) {
        super.setScore(rank, progress, score);

        rankNumber.setText("" + rank);
    }

}
