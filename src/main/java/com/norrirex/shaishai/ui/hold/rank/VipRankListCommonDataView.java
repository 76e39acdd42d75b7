/*
 * VIP ranking row for ordinary positions, inflating vip_ranklist_common_item and printing the rank
 * as a number beside the inherited key score.
 */
package com.norrirex.shaishai.ui.hold.rank;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import com.norrirex.shaishai.R;

public class VipRankListCommonDataView extends VipRankListBaseDataView {

    /**
     * Set from init while the superclass constructor runs; it has no initializer, so that value
     * survives, and adding one would reset it to null.
     */
    private TextView rankNumber;

    public VipRankListCommonDataView(Context context) {
        super(context);
    }

    public VipRankListCommonDataView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public VipRankListCommonDataView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void init(Context context, AttributeSet attrs) {
        super.init(context, attrs);

        rankNumber = (TextView) findViewById(R.id.text_vip_rank_number);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.vip_ranklist_common_item;
    }

    /**
     * The base writes key name, rounded score and bar first, then the rank is written as plain
     * text.
     */
    @Override
    public void setKeyScore(int rank, float progress, String keyName, double score) {
        super.setKeyScore(rank, progress, keyName, score);

        rankNumber.setText("" + rank);
    }

}
