/*
 * Album variant of the waterfall photo item: it reuses the base layout and behaviour unchanged and
 * only hides the model name once the base initView has inflated and found it.
 */
package com.norrirex.shaishai.ui.comp.waterfall;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class AlbumWaterfallItemView extends PhotoWaterfallItemView {
    public AlbumWaterfallItemView(Context context) {
        super(context);
    }
    
    public AlbumWaterfallItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
    
    @Override
    protected void initView(Context context, AttributeSet attrs) {
        // super must run first, because modelNameView exists only after the base inflation.
        super.initView(context, attrs);
        
        // 相册没有模特姓名显示
        modelNameView.setVisibility(View.GONE);
    }
}
