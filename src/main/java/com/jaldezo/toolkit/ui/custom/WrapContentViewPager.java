/*
 * A ViewPager that takes the height of its first visible non-decor child when the parent does not
 * fix its height. onMeasure measures that child with the incoming specs, resolveMeasureSpec turns
 * the child's measured height into an exact height spec, and the normal ViewPager measure then
 * runs with that spec.
 */
package com.jaldezo.toolkit.ui.custom;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;

/**
 * 实现根据内容设置高度的ViewPager
 */
public class WrapContentViewPager extends ViewPager{
    public WrapContentViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public WrapContentViewPager(Context context) {
        super(context);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
    {
        int mode = MeasureSpec.getMode(heightMeasureSpec);
        // An exact height spec skips the search and is used as given.
        if (mode == MeasureSpec.UNSPECIFIED || mode == MeasureSpec.AT_MOST) {
            // 遍历子视图，使用第一个可见的非装饰视图的高度；
            for(int i = 0, count = getChildCount(); i < count; ++i) {
                View child = getChildAt(i);
                if(null == child || child.getVisibility() == GONE){
                    continue;
                }
                LayoutParams lp = (LayoutParams)child.getLayoutParams();
                // Decor views such as tab strips attached to the pager are not used for the
                // height.
                if(lp.isDecor) {
                    // 如果是装饰视图，则不参考这个判断的视图
                    continue;
                }

                // 测量子视图并计算高度
                child.measure(widthMeasureSpec, heightMeasureSpec);
                // The child is measured directly with the pager's own specs, not with specs built
                // from its layout params, and the height it reports becomes the pager's height.
                heightMeasureSpec = resolveMeasureSpec(heightMeasureSpec, child);
                // Only the first qualifying child counts; the heights of the other children are
                // ignored.
                break;
            }
        }

        // 采用计算后的高度值进行测量
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    private int resolveMeasureSpec(int measureSpec, View view) {
        int spec = 0;
        switch(MeasureSpec.getMode(measureSpec)) {
            case MeasureSpec.EXACTLY:
                spec = measureSpec;
                break;
            case MeasureSpec.UNSPECIFIED:
            case MeasureSpec.AT_MOST:
                // For example, a child measured at 240 px under AT_MOST 500 produces an EXACTLY
                // 240 spec.
                spec = MeasureSpec.makeMeasureSpec(view.getMeasuredHeight(), MeasureSpec.EXACTLY);
                break;
        }

        return spec;
    }
}
