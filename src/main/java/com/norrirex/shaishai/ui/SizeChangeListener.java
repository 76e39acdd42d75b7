package com.norrirex.shaishai.ui;

/**
 * 当目标View的尺寸发生改变时的监听器接口类定义。
 */
public interface SizeChangeListener {

    /**
     * 当目标View的尺寸发生改变时执行该方法。
     */
    void onSizeChanged(int w, int h);
}
