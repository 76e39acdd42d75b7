/*
 * A MaskAvatarView that inflates the square mask layout instead of the default one, keeping all
 * avatar loading and click behavior unchanged.
 */
package com.norrirex.shaishai.ui.comp.misc;

import android.content.Context;
import android.util.AttributeSet;

import com.norrirex.shaishai.R;

public class MaskSquareAvatarView extends MaskAvatarView {
    public MaskSquareAvatarView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public MaskSquareAvatarView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.mask_square_image_view;
    }
}
