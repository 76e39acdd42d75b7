/*
 * Row view for the top three ranks (adapter view type 0). It uses its own item layout and puts a
 * medal icon on the row, chosen by rank from a fixed table of three drawables.
 */
package com.norrirex.shaishai.ui.feed.rank;

import android.content.Context;
import android.util.AttributeSet;
import android.util.SparseIntArray;
import android.widget.ImageView;

import com.norrirex.shaishai.R;

public class SupporterRankListTop3DataView extends SupporterRankListBaseDataView {
    /**
     * Maps ranks 1, 2 and 3 to their medal drawables. It is filled once in the static block below
     * and shared by every instance.
     */
    private static final SparseIntArray rankIcons;
    private ImageView rankIconView;
    
    static {
        rankIcons = new SparseIntArray();
        rankIcons.put(1, R.drawable.ranklist_gold_rank);
        rankIcons.put(2, R.drawable.ranklist_silver_rank);
        rankIcons.put(3, R.drawable.ranklist_bronze_rank);
    }

    public SupporterRankListTop3DataView(Context context) {
        super(context);
    }

    public SupporterRankListTop3DataView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SupporterRankListTop3DataView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void init(Context context, AttributeSet attrs) {
        super.init(context, attrs);
        // Looked up after super.init has built the row from getLayoutId(), so the icon view exists
        // at this point.
        rankIconView = (ImageView)findViewById(R.id.image_supporter_ranklist_rank);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.supporter_ranklist_top3_item;
    }

    @Override
    public void bindScore(int rank, float percent, float score) {
        super.bindScore(rank, percent, score);
        // SparseIntArray.get returns 0 for a rank with no entry, so ranks outside 1 to 3 leave the
        // icon unchanged.
        int rankIcon = rankIcons.get(rank);
        if (rankIcon > 0) {
            rankIconView.setImageResource(rankIcon);
        }
    }

}
