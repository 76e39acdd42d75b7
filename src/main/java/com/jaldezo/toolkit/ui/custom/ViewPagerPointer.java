/*
 * A row of page indicator images for a ViewPager, with exactly one shown as selected.
 * initAttributes fixes the orientation to horizontal, reads the count and margins from the
 * ViewPagerPointer styleable array and builds the indicators with the first one selected.
 * setCurrentPointer swaps backgrounds between the old and new selection. setPointerCount grows or
 * shrinks the row while reusing existing ImageViews, then moves the selection back to the first
 * indicator. setOrientation rejects any orientation other than horizontal.
 */
package com.jaldezo.toolkit.ui.custom;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.TypedArray;
import android.os.Build;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.jaldezo.toolkit.ResourceIds;

/**
 * 实现ViewPager的指示器，可通过ViewPagerPointer属性配置：
 * 1.指示器的个数；
 * 2.每个指示器的垂直方向Margin；
 * 3.每个指示器水平方向的Margin；
 *
 * 指示器会通过page_indicator_selected和page_indicator_normal图片显示选择的状态和未选择状态；
 */
public class ViewPagerPointer extends LinearLayout{

    /**
     * Holds the same ImageViews that are added as children, in the same order; its length equals
     * pointerCount.
     */
    private ImageView[] pointers;

    // 当前的指示器个数、垂直间距、水平间距、当前被选中的指示器位置索引；
    private int pointerCount = 0;
    private int verticalMargin = 0;
    private int horizontalMargin = 0;
    private int currentIndex = 0;
    /**
     * Kept so that createPointer can build new ImageViews after construction, as setPointerCount
     * does.
     */
    private Context context;

    public ViewPagerPointer(Context context) {
        super(context);
        this.initAttributes(context, null);
    }

    public ViewPagerPointer(Context context, AttributeSet attrs){
        super(context, attrs);
        this.initAttributes(context, attrs);
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public ViewPagerPointer(Context context, AttributeSet attrs, int defStyleAttr){
        super(context, attrs, defStyleAttr);
        this.initAttributes(context, attrs);
    }

    /**
     * 初始化View的属性
     * @param context 上下文
     * @param attrs View的XML属性集合
     */
    private void initAttributes(Context context, AttributeSet attrs){
        // 设置上下文
        this.context = context;

        // 设置当前的Orientation
        super.setOrientation(LinearLayout.HORIZONTAL);

        // 从TypedArray中加载参数
        TypedArray ta = context.obtainStyledAttributes(attrs, ResourceIds.Styleable.ViewPagerPointer);
        try {
            this.pointerCount = ta.getInteger(0, 0);
            // When an attribute is missing, the defaults 3 and 5 are used as raw pixel values.
            this.verticalMargin = ta.getDimensionPixelSize(1, 3);
            this.horizontalMargin = ta.getDimensionPixelSize(2, 5);
        }
        finally {
            ta.recycle();
        }

        // 初始化指示器列表
        this.pointerCount = this.pointerCount >= 0 ? this.pointerCount : 0;
        this.currentIndex = 0;
        this.pointers = new ImageView[pointerCount];
        for(int i = 0; i < this.pointerCount; ++i){
            ImageView pointer = this.createPointer(i == this.currentIndex);
            pointers[i] = pointer;
            addView(pointer);
        }
    }

    /**
     * 创建指示器
     * @param isSelected 是否被选中
     * @return 如果被选中状态，则创建的指示器状态也是被选中的
     */
    private ImageView createPointer(boolean isSelected){
        ImageView pointer = new ImageView(this.context);

        // 配置指示器的参数；
        LayoutParams layoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        // The same margin on both sides puts neighbouring indicators 2 * horizontalMargin apart.
        layoutParams.setMargins(this.horizontalMargin, this.verticalMargin, this.horizontalMargin, this.verticalMargin);
        pointer.setLayoutParams(layoutParams);
        if(!isSelected){
            pointer.setBackgroundResource(ResourceIds.Drawable2.page_indicator_normal);
        }
        else{
            pointer.setBackgroundResource(ResourceIds.Drawable2.page_indicator_selected);
        }

        return  pointer;
    }

    /**
     * 设置当前指定的指示器位置
     * @param index 指定的指示索引
     */
    public void setCurrentPointer(int index){
        // Indexes out of range, and the index already selected, are ignored, so each call changes
        // at most two backgrounds.
        if(index < 0 || index >= this.pointerCount || index == this.currentIndex){
            return;
        }

        int oldIndex = this.currentIndex;
        this.currentIndex = index;

        this.pointers[oldIndex].setBackgroundResource(ResourceIds.Drawable2.page_indicator_normal);
        this.pointers[this.currentIndex].setBackgroundResource(ResourceIds.Drawable2.page_indicator_selected);
    }

    /**
     * 设置指示器的个数
     * @param count 指示器个数
     */
    public void setPointerCount(int count){
        // A negative count, or the current count, changes nothing; the current count also keeps
        // the existing selection.
        if(count < 0 || count == this.pointerCount){
            return;
        }

        // 创建新的指示器数组；
        ImageView[] newPointers = new ImageView[count];
        // The loop runs up to the larger count: the first min(count, old) indicators are reused,
        // extra ones are removed when shrinking, and new ones are created and appended when
        // growing; for example, 3 to 5 reuses 0 to 2 and adds 3 and 4, while 5 to 2 keeps 0 and 1
        // and removes 2 to 4.
        for(int i = 0, len = Math.max(count, this.pointerCount); i < len; ++i){
            if(i < this.pointerCount && i < count){
                // 重新利用指示器
                newPointers[i] = this.pointers[i];
            }
            else if(count < this.pointerCount && i >= count){
                // 移除部分指示器
                this.removeView(this.pointers[i]);
            }
            else if(count > this.pointerCount && i >= this.pointerCount){
                // 新增指示器
                newPointers[i] = this.createPointer(i == 0);
                this.addView(newPointers[i]);
            }
        }

        this.pointers = newPointers;
        this.pointerCount = count;
        // The selection goes back to index 0, and the loop below repaints every indicator because
        // reused ones may still show the old selection.
        this.currentIndex = 0;

        // 同步指示器的选中状态
        for(int i = 0; i < count; ++i){
            this.pointers[i].setBackgroundResource(i == this.currentIndex
                    ? ResourceIds.Drawable2.page_indicator_selected
                    : ResourceIds.Drawable2.page_indicator_normal);
        }
    }

    @Override
    public void setOrientation(int orientation){
        if(LinearLayout.HORIZONTAL != orientation){
            // Any orientation other than horizontal throws, keeping the indicators in a single
            // row.
            throw new IllegalArgumentException("This class only supports HORIZONTAL orientation.");
        }
        super.setOrientation(orientation);
    }
}
