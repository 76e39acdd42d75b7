/*
 * Variant of VipIDPhotoItemView that differs only in the layout resource it inflates; the photo
 * list uses it for rows on the same day as the row above.
 */
package com.norrirex.shaishai.ui.idrequest;

import android.content.Context;
import android.util.AttributeSet;

import com.norrirex.shaishai.R;

public class VipIDPhotoDarkItemView extends VipIDPhotoItemView {

    public VipIDPhotoDarkItemView(Context context) {
        super(context);
    }

    public VipIDPhotoDarkItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public VipIDPhotoDarkItemView(Context context,
                                  AttributeSet attrs,
                                  int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected int getLayoutResource() {
        return R.layout.vip_idphoto_list_dark_item;
    }

}
