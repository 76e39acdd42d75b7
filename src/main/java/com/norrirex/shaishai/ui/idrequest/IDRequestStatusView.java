/*
 * Draws a background image with a description text over it, both inflated into this frame from a
 * layout. Four optional dimension attributes give the text's horizontal padding and the top and
 * bottom space to keep clear. After each measure pass the text size is set in pixels to the
 * image's measured height minus those two offsets.
 */
package com.norrirex.shaishai.ui.idrequest;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.norrirex.shaishai.R;
import com.norrirex.shaishai.ui.LayoutParamsUtil;

public class IDRequestStatusView extends FrameLayout {
    
    private ImageView backgroundImage;
    private TextView descriptionText;
    
    private int paddingStart = 0;
    private int paddingEnd = 0;
    private int topOffset = 0;
    private int bottomOffset = 0;
    
    public IDRequestStatusView(Context context) {
        super(context);
        
        init(context, null);
    }
    
    public IDRequestStatusView(Context context, AttributeSet attrs) {
        super(context, attrs);
        
        init(context, attrs);
    }
    
    public IDRequestStatusView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        
        init(context, attrs);
    }
    
    private void init(Context context, AttributeSet attrs) {
        LayoutInflater inflater = LayoutInflater.from(context);
        View root = inflater.inflate(R.layout.idrequest_status, this, true);
        
        LayoutParamsUtil.setWrapWidthWrapHeight(this);
        
        backgroundImage = (ImageView) root.findViewById(R.id.image_idrequest_status_bg);
        descriptionText = (TextView) root.findViewById(R.id.text_idrequest_status_desc);
        
        // Values are read by position within the IDRequestStatusView styleable; any attribute left
        // out stays 0, as does every field when the view is built in code.
        if (attrs != null) {
            TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.IDRequestStatusView);
            try {
                paddingStart = a.getDimensionPixelSize(0, 0);
                paddingEnd = a.getDimensionPixelSize(1, 0);
                topOffset = a.getDimensionPixelSize(2, 0);
                bottomOffset = a.getDimensionPixelSize(3, 0);
            } finally {
                // Recycled in finally so the array is returned even if reading a value throws.
                a.recycle();
            }
        }
        
        descriptionText.setPadding(paddingStart, 0, paddingEnd, 0);
    }
    
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Children are measured first so the image height is known. With a 60 px image and offsets
        // 10 and 8, the text size becomes 42 px.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        
        int height = backgroundImage.getMeasuredHeight();
        descriptionText.setTextSize(TypedValue.COMPLEX_UNIT_PX, 
                height - topOffset - bottomOffset);
    }
    
    @Override
    public void setBackgroundResource(int resid) {
        // Sends the background to the inner image instead of this frame, so the drawable is drawn
        // by the image whose height sets the text size.
        backgroundImage.setBackgroundResource(resid);
    }
    
    public void setText(CharSequence text) {
        descriptionText.setText(text);
    }
}
