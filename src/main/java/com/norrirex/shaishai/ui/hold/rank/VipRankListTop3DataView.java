/*
 * Shows a top-three VIP rank row: it uses its own layout, finds the rank image after the base
 * initialisation, and on each score update puts the matching icon for ranks 1, 2 and 3.
 */
package com.norrirex.shaishai.ui.hold.rank;

import android.content.Context;
import android.util.AttributeSet;
import android.util.SparseIntArray;
import android.widget.ImageView;

import com.norrirex.shaishai.R;

/**
 * 用于显示VIP排行榜前三名的项
 */
public class VipRankListTop3DataView extends VipRankListBaseDataView {

    /**
     * Maps ranks 1, 2 and 3 to their drawables; shared by every instance.
     */
    private static final SparseIntArray rankIcons = new SparseIntArray();

    static {
        rankIcons.put(1, R.drawable.ranklist_gold_rank);
        rankIcons.put(2, R.drawable.ranklist_silver_rank);
        rankIcons.put(3, R.drawable.ranklist_bronze_rank);
    }

    private ImageView rankImage;

    public VipRankListTop3DataView(Context context) {
        super(context);
    }

    public VipRankListTop3DataView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public VipRankListTop3DataView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void init(Context context, AttributeSet attrs) {
        super.init(context, attrs);
        rankImage = (ImageView) findViewById(R.id.image_vip_ranklist_rank);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.vip_ranklist_top3_item;
    }

    @Override
    public void setKeyScore(int rank, float score, String title, double key) {
        super.setKeyScore(rank, score, title, key);
        // SparseIntArray.get returns 0 for a missing key, so a rank outside 1 to 3 leaves the
        // image as it was.
        int img = rankIcons.get(rank);
        if (img > 0) {
            rankImage.setImageResource(img);
        }
    }
}
