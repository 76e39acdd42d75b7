/*
 * A frame holding an image and a mask view of the same size, where the mask shows while the image
 * is pressed. Scale type and image size come from the MaskImageView styleable attributes, with
 * CENTER_CROP and match-parent sizing as defaults. Subclasses pick the layout through getLayoutId
 * and react to taps through onImageClick, which runs before any listener set with
 * setOnImageClickListener.
 */
package com.norrirex.shaishai.ui.comp.misc;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.norrirex.shaishai.R;

public class MaskImageView extends FrameLayout {

    /**
     * Indexed by the integer scale-type attribute, in the same order as the values of
     * android:scaleType, so 6 selects CENTER_CROP.
     */
    private static final ImageView.ScaleType scaleTypes[] = {
            ImageView.ScaleType.MATRIX,
            ImageView.ScaleType.FIT_XY,
            ImageView.ScaleType.FIT_START,
            ImageView.ScaleType.FIT_CENTER,
            ImageView.ScaleType.FIT_END,
            ImageView.ScaleType.CENTER,
            ImageView.ScaleType.CENTER_CROP,
            ImageView.ScaleType.CENTER_INSIDE
    };

    protected Context context;
    protected Resources resources;

    protected ImageView.ScaleType scaleType;
    protected int imageWidth;
    protected int imageHeight;

    protected ImageView contentImage;
    protected View maskView;

    public MaskImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView(context, attrs);
    }

    public MaskImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context, attrs);
    }

    public MaskImageView(Context context) {
        super(context);
        initView(context, null);
    }

    private void initView(Context context, AttributeSet attrs) {
        this.context = context;
        resources = context.getResources();

        if (attrs != null) {
            TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.MaskImageView);
            try {
                // A missing or out-of-range value, such as -1 or 8, falls back to CENTER_CROP.
                int index = a.getInt(2, -1);
                if (index >= 0 && index < scaleTypes.length) {
                    scaleType = scaleTypes[index];
                } else {
                    scaleType = ImageView.ScaleType.CENTER_CROP;
                }
                // The -1 default equals ViewGroup.LayoutParams.MATCH_PARENT, so an unset size
                // makes the image fill its parent.
                imageWidth = a.getDimensionPixelSize(0, -1);
                imageHeight = a.getDimensionPixelSize(1, -1);
            } finally {
                a.recycle();
            }
        } else {
            scaleType = ImageView.ScaleType.CENTER_CROP;
            imageWidth = -1;
            imageHeight = -1;
        }

        LayoutInflater inflater = LayoutInflater.from(context);
        // getLayoutId runs during construction, before a subclass's own fields are initialised, so
        // overrides should return a constant; the layout must contain image_content and
        // image_mask.
        inflater.inflate(getLayoutId(), this, true);
        contentImage = (ImageView) findViewById(R.id.image_content);
        maskView = findViewById(R.id.image_mask);

        contentImage.setScaleType(scaleType);
        ViewGroup.LayoutParams params = contentImage.getLayoutParams();
        params.width = imageWidth;
        params.height = imageHeight;
        contentImage.setLayoutParams(params);

        // The mask gets the same size as the image so it covers it exactly.
        ViewGroup.LayoutParams maskParams = maskView.getLayoutParams();
        maskParams.width = imageWidth;
        maskParams.height = imageHeight;
        maskView.setLayoutParams(maskParams);

        bindListeners();
    }

    protected int getLayoutId() {
        return R.layout.mask_image_view;
    }

    private void bindListeners() {
        contentImage.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                onImageClick();
                if (imageClickListener != null) {
                    imageClickListener.onClick(v);
                }
            }
        });

        // show the mask while the image is pressed
        contentImage.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Returning false lets the touch go on to click handling; ACTION_MOVE leaves the
                // mask as it is, so it stays shown while a finger slides off until UP or CANCEL
                // arrives.
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        maskView.setVisibility(View.VISIBLE);
                        break;
                    case MotionEvent.ACTION_CANCEL:
                        maskView.setVisibility(View.GONE);
                        break;
                    case MotionEvent.ACTION_UP:
                        maskView.setVisibility(View.GONE);
                        break;
                }
                return false;
            }
        });
    }

    /**
     * Called after onImageClick on each image tap; null means no extra callback.
     */
    View.OnClickListener imageClickListener;

    public void setOnImageClickListener(View.OnClickListener listener) {
        imageClickListener = listener;
    }

    /**
     * Empty hook for subclasses; MaskAvatarView overrides it to open a user page.
     */
    protected void onImageClick() {

    }

}
