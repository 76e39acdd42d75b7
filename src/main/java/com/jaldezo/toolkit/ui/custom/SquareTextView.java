/*
 * A text label kept square: after the normal TextView measure, the measured width is used as the
 * height, either set directly or written into the layout params before measuring again.
 */
package com.jaldezo.toolkit.ui.custom;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * 实现正方形的文本标签
 * 思路：以测量得到的宽度作为正方形的大小，必要时更新布局参数后重新测量；
 */
public class SquareTextView extends TextView{

    public SquareTextView(Context context, AttributeSet attrs){
        super(context, attrs);
    }

    public SquareTextView(Context context, AttributeSet attrs, int defStyleAttr){
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec){

        // 调用父类方法
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        // 根据View的宽度设置进行二次测量
        int width = getMeasuredWidth();
        ViewGroup.LayoutParams layoutParams = getLayoutParams();
        if(null == layoutParams) {
            // Without layout params, the height is replaced directly.
            setMeasuredDimension(width, width);
        }
        else if(layoutParams.height != width){
            // setLayoutParams requests a new layout pass in which the parent builds its measure
            // specs from these square params; later measures with a matching height skip this
            // branch.
            layoutParams.width = width;
            layoutParams.height = width;
            setLayoutParams(layoutParams);

            // 重新进行测量
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }
}
