/*
 * Romantic ranking row for the first three places, inflating romantic_ranklist_top3_item and
 * showing a gold, silver or bronze drawable for the rank in place of a number.
 */
package com.norrirex.shaishai.ui.hold.rank;

import android.content.Context;
import android.util.AttributeSet;
import android.util.SparseIntArray;
import android.widget.ImageView;

import com.norrirex.shaishai.R;

public class RomanticRankListTop3DataView extends RomanticRankListBaseDataView {

    /**
     * Maps ranks 1, 2 and 3 to their medal drawables; shared by every row and filled once when the
     * class loads.
     */
    private static final SparseIntArray rankIcons = new SparseIntArray();
    static {
        rankIcons.put(1, R.drawable.ranklist_gold_rank);
        rankIcons.put(2, R.drawable.ranklist_silver_rank);
        rankIcons.put(3, R.drawable.ranklist_bronze_rank);
    }

    private ImageView rankIcon;

    public RomanticRankListTop3DataView(Context context) {
        super(context);
    }

    public RomanticRankListTop3DataView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RomanticRankListTop3DataView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void init(Context context, AttributeSet attrs) {
        super.init(context, attrs);

        // Looked up after super.init has inflated the layout into this view.
        rankIcon = (ImageView) findViewById(R.id.image_romantic_ranklist_rank);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.romantic_ranklist_top3_item;
    }

    @Override
    public void setScore(int rank, float progress, double score) {
        super.setScore(rank, progress, score);

        // SparseIntArray returns 0 for an unmapped key, so rank 2 sets the silver drawable while a
        // rank such as 4 leaves the icon unchanged.
        int icon = rankIcons.get(rank);
        if (icon > 0) {
            rankIcon.setImageResource(icon);
        }
    }

}
