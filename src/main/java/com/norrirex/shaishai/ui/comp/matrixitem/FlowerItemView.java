/*
 * Vertical item showing a flower image with a count badge; the layout is inflated into this view,
 * and setFlowerCount picks which of two text views shows the number.
 */
package com.norrirex.shaishai.ui.comp.matrixitem;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norrirex.shaishai.R;
import com.norrirex.shaishai.ui.LayoutParamsUtil;

public class FlowerItemView extends LinearLayout {

    private ImageView flowerImageView;
    private TextView countText;
    private TextView maxCountText;

    public FlowerItemView(Context context) {
        super(context);
        initView(context, null);
    }

    public FlowerItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context, attrs);
    }

    private void initView(Context context, AttributeSet attrs) {
        // attachToRoot is true, so the returned view is this LinearLayout itself and the lookups
        // below search its newly added children.
        View view = LayoutInflater.from(context).inflate(R.layout.gift_flower_viewpage_item, this, true);

        setOrientation(VERTICAL);
        LayoutParamsUtil.setWrapWidthWrapHeight(this);


        flowerImageView = (ImageView) view.findViewById(R.id.image_gift_viewpage_item);
        countText = (TextView) view.findViewById(R.id.text_gift_viewpage_item_count);
        maxCountText = (TextView) view.findViewById(R.id.text_gift_viewpage_item_maxcount);
    }

    public ImageView getFlowerImageView() {
        return flowerImageView;
    }

    /**
     * Single digits go to countText, larger numbers to maxCountText, which caps at 99+: 7 shows
     * "7", 42 shows "42" in the wider badge, 150 shows "99+".
     */
    public void setFlowerCount(int count) {
        // Negative counts also take this branch and are shown as written, e.g. -1.
        if(count < 10) {
            countText.setVisibility(VISIBLE);
            maxCountText.setVisibility(GONE);
            countText.setText("" + count);
        } else {
            countText.setVisibility(GONE);
            maxCountText.setVisibility(VISIBLE);
            if(count < 100) {
                maxCountText.setText("" + count);
            } else {
                maxCountText.setText("99+");
            }
        }
    }
}
