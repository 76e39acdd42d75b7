/*
 * Draws a horizontal progress bar: the view background shows nonProgressColor, and a rectangle in
 * progressColor covers the completed part. initAttributes reads the colors, the starting progress
 * and endPadding from the styleable array or uses defaults. The setters update the paint or the
 * background, and onDraw turns the progress fraction into the rectangle's width.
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
 * 实现可自定义宽度的ProgressBar控件，单纯的实现进度条效果；
 * 具备进度条的背景色、前景色和当前进度属性。
 */
public class HorizontalProgressBar extends View{
    private int progressColor;
    private int nonProgressColor;
    /**
     * Pixels taken off the width before progress is scaled, then added back onto the filled width
     * in onDraw.
     */
    private int endPadding;
    /**
     * Meant as a fraction from 0 to 1; setProgress stores any value as given, and onDraw only caps
     * values that are too large.
     */
    private float progress;
    private Paint paint;

    public HorizontalProgressBar(Context context){
        super(context);
        this.initAttributes(context, null);
    }

    public HorizontalProgressBar(Context context, AttributeSet attrs){
        super(context, attrs);
        this.initAttributes(context, attrs);
    }

    public HorizontalProgressBar(Context context, AttributeSet attrs, int defStyleAttr){
        super(context, attrs, defStyleAttr);
        this.initAttributes(context, attrs);
    }

    /**
     * 完成各个属性的初始化工作
     * @param context 上下文
     * @param attrs 属性集合
     */
    private  void initAttributes(Context context, AttributeSet attrs){
        // 初始化画笔
        this.paint = new Paint();
        paint.setAntiAlias(true);

        // 读取属性信息
        if(null != attrs){
            TypedArray ta = context.obtainStyledAttributes(attrs, ResourceIds.Styleable.HorizontalProgressBar);
            try{
                // Indexes 0 to 3 follow the order of the HorizontalProgressBar styleable array.
                this.progressColor = ta.getColor(0, 0xFFF46980);
                this.nonProgressColor = ta.getColor(1, 0xFFE9E8E6);
                this.progress = ta.getFloat(2, 0f);
                this.endPadding = ta.getDimensionPixelSize(3, 0);
            }
            finally {
                ta.recycle();
            }
        }
        else{
            this.progressColor = 0xFFF46980;
            this.nonProgressColor = 0xFFE9E8E6;
            this.progress = 0.0f;
            this.endPadding = 0;
        }

        // 设置VIew属性
        this.setBackgroundColor(this.nonProgressColor);
        this.paint.setColor(this.progressColor);
    }

    /**
     * 获取进度条背景色值
     * @return 进度条背景色值
     */
    public int getNonProgressColor(){
        return this.nonProgressColor;
    }

    /**
     * 设置进度条背景色值
     * @param color 新的背景色值
     */
    public void setNonProgressColor(int color){
        this.nonProgressColor = color;
        this.setBackgroundColor(this.nonProgressColor);
    }

    /**
     * 获取进度条的前景色，即已经完成进度的色值
     * @return 进度条前景色
     */
    public int getProgressColor(){
        return this.progressColor;
    }

    /**
     * 设置前景色（进度）的色值
     * @param color 新的色值
     */
    public void setProgressColor(int color){
        this.progressColor = color;
        this.paint.setColor(color);

        // 自动重绘
        this.invalidate();
    }

    /**
     * 获取当前进度数值，这个进度是一个0~1的数值；
     * @return 0~1之间的数值
     */
    public float getProgress(){
        return this.progress;
    }

    /**
     * 设置当前的进度值，进度值在（0~1）之间；
     * @param progress 进度值，范围在（0~1）之间；
     */
    public void setProgress(float progress){
        this.progress = progress;

        // 通知界面重新绘制；
        this.invalidate();
    }

    @Override
    @SuppressLint("DrawAllocation")
    protected  void onDraw(Canvas canvas){
        // 调用父类方法
        super.onDraw(canvas);

        // 计算各个视图的所需信息
        int width = this.getMeasuredWidth();
        int height = this.getMeasuredHeight();
        // Progress scales the width minus endPadding, rounded and capped at that width; for
        // example, width 200, endPadding 20 and progress 0.5 give round(90) = 90, while progress
        // 1.5 gives 270, capped to 180.
        int selWidth = Math.min(Math.round(this.progress * (width - this.endPadding)), width - this.endPadding);

        // 绘制进度条的前景色
        Rect rect = new Rect(this.getPaddingLeft(), this.getPaddingTop(), selWidth + this.getPaddingLeft() + this.endPadding, height - this.getPaddingBottom());
        canvas.save();
        canvas.drawRect(rect, this.paint);
        canvas.restore();
    }
}
