/*
 * An image view whose height follows its measured width times a ratio, read from the
 * SquareImageView styleable array (default 1, which gives a square) or changed with setRatio.
 * onMeasure lets the parent class measure first and then replaces the height.
 */
package com.jaldezo.toolkit.ui.custom;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import com.jaldezo.toolkit.ResourceIds;
import com.jaldezo.toolkit.util.image.RecyclingImageView;

/**
 * 实现可配置的正方形ImageView，支持配置正方形的长宽比例；
 */
public class SquareRecyclingImageView extends RecyclingImageView {

    /**
     * Height divided by width.
     */
    private float ratio;

    public SquareRecyclingImageView(Context context) {
        super(context);
        this.initAttributes(context, null);
    }

    public SquareRecyclingImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.initAttributes(context, attrs);
    }

    public SquareRecyclingImageView(Context context, AttributeSet attrs, int defStyleAttr)  {
        super(context, attrs, defStyleAttr);
        this.initAttributes(context, attrs);
    }

    /**
     * 初始化
     * @param context 上下文
     * @param attrs 属性集合
     */
    private void initAttributes(Context context, AttributeSet attrs){
        if(null != attrs) {
            TypedArray ta = context.obtainStyledAttributes(attrs, ResourceIds.Styleable.SquareImageView);
            try {
                this.ratio = ta.getFloat(0, 1.0f);
            }
            finally {
                ta.recycle();
            }
        }
        else {
            this.ratio = 1.0f;
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int width = getMeasuredWidth();
        // Adding 0.5 before truncating rounds half up; for example, width 301 and ratio 0.5 give
        // 150.5 + 0.5 = 151.
        int height = (int) ((width * this.ratio) + 0.5);
        // The height from the parent's measure spec is ignored and only the width is kept.
        setMeasuredDimension(width, height);
    }


    /**
     * 获取当前设置的长宽比
     * @return 长宽比例
     */
    public float getRatio() {
        return this.ratio;
    }

    /**
     * 设置长宽比
     * @param ratio 新的长宽比
     */
    public void setRatio(float ratio) {
        this.ratio = ratio;
        // requestLayout is needed because the size depends on the ratio; invalidate alone would
        // only redraw at the old size.
        requestLayout();
        invalidate();
    }
}
