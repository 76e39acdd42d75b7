/*
 * A circular image view that shows a gift's image, loaded through its context's ImageWorker at the
 * gift page thumbnail size. Every constructor calls init, which reads that size and fetches the
 * worker. The view can therefore be built only with a context that implements ImageWorkerWrapper.
 */
package com.norrirex.shaishai.ui.comp.sendgift;

import android.content.Context;
import android.util.AttributeSet;

import com.norrirex.shaishai.R;
import com.norrirex.shaishai.entity.MatrixItem;
import com.norrirex.shaishai.util.ImageHelper;
import com.jaldezo.toolkit.ui.custom.CircleRecyclingImageView;
import com.jaldezo.toolkit.util.image.ImageWorker;
import com.jaldezo.toolkit.util.image.ImageWorkerWrapper;

public class SendGiftAnimationView extends CircleRecyclingImageView {

    private ImageWorker imageWorker;
    private Context context;

    private int thumbnailSize;

    public SendGiftAnimationView(Context context) {
        super(context);
        init(context, null);
    }

    public SendGiftAnimationView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public SendGiftAnimationView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        this.context = context;
        // Uses the gift page thumbnail dimension, so images are requested at the same size as on
        // the gift page.
        thumbnailSize = getResources()
                .getDimensionPixelSize(R.dimen.gift_viewpage_thumbnail_size);
        initImageWorker();
    }

    private void initImageWorker() {
        try {
            // 初始化ImageWorker
            imageWorker = ((ImageWorkerWrapper) context).getImageWorker();
        } catch (ClassCastException e) {
            // Fails while the view is being built, including during XML inflation, not on the
            // first setMatrixItem call.
            throw new ClassCastException(context.toString()
                    + " must implement ImageWorkerWrapper");
        }
    }

    public void setMatrixItem(MatrixItem data) {
        // Loads into this view itself, using the worker and size fixed in init.
        ImageHelper.loadGift(imageWorker, this, data, thumbnailSize);
    }

}
