/*
 * Draws a bar split into focusCount segments, filling the segment at selectedIndex with the focus
 * color over a background of the non-focus color. initAttributes reads the count and colors from
 * the styleable array or uses defaults. The setters keep focusCount at least 1, keep selectedIndex
 * inside the segment range and request a redraw. When the parent does not fix the size, onMeasure
 * sizes the bar from the count. onDraw gives the leftover pixels to the last segments so the
 * segments together cover the whole width.
 */
package com.jaldezo.toolkit.ui.custom;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

import com.jaldezo.toolkit.ResourceIds;

/**
 * 实现可设置聚焦个数的焦点框功能
 * 当前版本实现了按照等分设置聚焦的个数；
 *
 * 可设置属性：聚焦个数（默认是1）、聚焦的背景色、非聚焦的背景色；
 * 默认聚焦背景色：0xFFFF7055（即#FF7055），非聚焦背景色：0xFFD0D0D0（即：#D0D0D0）；
 */
public class CustomFocusStateBar extends View{
    private int focusColor;
    private int nonFocusColor;
    private int focusCount;
    private int selectedIndex;
    /**
     * Only the focus color is painted; the non-focus color is the view background.
     */
    private Paint paint;

    public CustomFocusStateBar(Context context) {
        super(context);
        this.initAttributes(context, null);
    }

    public CustomFocusStateBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.initAttributes(context, attrs);
    }

    public CustomFocusStateBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.initAttributes(context, attrs);
    }

    /**
     * 初始化View的所有属性；
     * @param context 当前View的上下文
     * @param attrs Xml配置属性集合
     */
    private void initAttributes(Context context, AttributeSet attrs){
        //初始化画笔
        this.paint = new Paint();
        paint.setAntiAlias(true);

        //读取自定属性
        this.selectedIndex = 0;
        if(null != attrs) {
            TypedArray ta = context.obtainStyledAttributes(attrs, ResourceIds.Styleable.CustomFocusStateBar);
            try {
                // Indexes 0 to 2 follow the order of the CustomFocusStateBar styleable array.
                this.focusCount = ta.getInt(0, 1);
                this.focusColor = ta.getColor(1, 0xFFFF7055);
                this.nonFocusColor = ta.getColor(2, 0xFFD0D0D0);
            }
            finally {
                ta.recycle();
            }

            // 校正属性数值
            focusCount = focusCount > 0 ? focusCount : 1;
        }
        else{
            this.focusCount = 1;
            this.focusColor = 0xFFFF7055;
            this.nonFocusColor = 0xFFD0D0D0;
        }

        // 设置控件属性
        this.setBackgroundColor(nonFocusColor);
        this.paint.setColor(focusColor);
    }

    /**
     * 获取非聚焦时的背景色
     * @return 非聚焦时的背景色
     */
    public int getNonFocusColor(){
        return this.nonFocusColor;
    }

    /**
     * 设置非聚焦时的背景色
     * @param color 非聚焦背景色
     */
    public void setNonFocusColor(int color){
        this.nonFocusColor = color;
        this.setBackgroundColor(this.nonFocusColor);
    }

    /**
     * 获取聚焦时的背景色
     * @return 聚焦背景色
     */
    public int getFocusColor(){
        return this.focusColor;
    }

    /**
     * 设置聚焦时的背景色
     * @param color 聚焦时的背景色
     */
    public void setFocusColor(int color){
        this.focusColor = color;
        this.paint.setColor(color);

        // 重绘
        this.invalidate();
    }

    /**
     * 获取聚焦数
     * @return 聚焦数
     */
    public int getFocusCount(){
        return this.focusCount;
    }

    /**
     * 设置聚焦数
     * @param count 聚焦数
     */
    public void setFocusCount(int count){
        // Counts below 1 become 1, keeping the division in onDraw and the modulo in
        // setSelectedIndex valid.
        this.focusCount = count > 0 ? count : 1;

        // 如果设置的聚焦个数小于已经设置的聚焦位置，那么重置聚焦位置
        if(this.selectedIndex >= count){
            this.selectedIndex = 0;
        }

        // 重绘控件；
        this.invalidate();
    }

    /**
     * 获取当前聚焦位置
     * @return 当前聚焦位置
     */
    public int getSelectedIndex(){
        return this.selectedIndex;
    }

    /**
     * 设置当前的聚焦位置，位置已经自动校正到合法范围内
     * @param index 聚焦位置
     */
    public void setSelectedIndex(int index){
        // 校正index
        if(index < 0){
            // Negative indexes clamp to 0 while indexes that are too large wrap around; for
            // example, index 7 with 3 segments becomes 7 % 3 = 1.
            index = 0;
        }
        else if(index >= this.focusCount){
            index = index % this.focusCount;
        }

        // 设置并重绘
        this.selectedIndex = index;
        this.invalidate();
    }


    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec){
        // 计算宽度和高度
        int measuredWidth = this.measureWidth(widthMeasureSpec);
        int measuredHeight = this.measureHeight(heightMeasureSpec);
        setMeasuredDimension(measuredWidth, measuredHeight);
    }

    /**
     * 计算确认View的宽度
     * @param measureSpec 指定的测量模式
     * @return 确认好的View的宽度
     */
    private int measureWidth(int measureSpec){
        int specMode = MeasureSpec.getMode(measureSpec);
        int specSize = MeasureSpec.getSize(measureSpec);
        int result = specSize;

        if(specMode != MeasureSpec.EXACTLY){
            // 单个焦点宽度：1px
            result = 1 * this.focusCount + this.getPaddingLeft() + this.getPaddingRight();
            if(specMode == MeasureSpec.AT_MOST){
                result = Math.min(result, specSize);
            }
        }

        return result;
    }

    /**
     * 计算确认View的高度
     * @param measureSpec 指定的测量模式
     * @return 确认好的View的高度
     */
    private  int measureHeight(int measureSpec){
        int specMode = MeasureSpec.getMode(measureSpec);
        int specSize = MeasureSpec.getSize(measureSpec);
        int result = specSize;

        if(specMode != MeasureSpec.EXACTLY){
            // 单个焦点高度：5px，
            result = 5 + this.getPaddingTop() + this.getPaddingBottom();
            if(specMode == MeasureSpec.AT_MOST){
                result = Math.min(result, specSize);
            }
        }

        return result;
    }

    @Override
    @SuppressLint("DrawAllocation")
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // 确认各个View需要的参数；
        int width = this.getMeasuredWidth();
        int height = this.getMeasuredHeight();
        int segmentWidth = width / this.focusCount;
        // The first focusCount - remainder segments are segmentWidth wide and the remaining ones
        // get one extra pixel, so all widths add up to width; for example, width 10 and 3 segments
        // give segmentWidth 3, remainder 1 and widthOfNonFocus 2.
        int remainder = width % this.focusCount;

        int startIndex = 0;
        int widthOfNonFocus = this.focusCount - remainder;
        if(this.selectedIndex < widthOfNonFocus){
            // Before the wider segments, a segment starts at index * segmentWidth; in the example,
            // index 1 starts at 3.
            startIndex = this.selectedIndex * segmentWidth;
        }
        else{
            // Each wider segment before this one shifts the start by one pixel; in the example,
            // index 2 starts at 2 * 3 + 0 = 6, is 4 wide and ends at 10.
            startIndex = this.selectedIndex * segmentWidth + (this.selectedIndex - widthOfNonFocus);
            segmentWidth = segmentWidth + 1;
        }

        // 绘制聚焦框；
        Rect rect = new Rect(startIndex + this.getPaddingLeft(), this.getPaddingTop(), startIndex + this.getPaddingLeft() + segmentWidth, height - this.getPaddingBottom());
        canvas.save();
        canvas.drawRect(rect, this.paint);
        canvas.restore();
    }
}
