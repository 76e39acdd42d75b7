/*
 * Shows an album cell with one large and two small cover images plus the album description.
 * setData stores the album, covers and image worker, then bindCovers sends each cover to a slot by
 * its flag and loads it through ImageHelper. A click anywhere on the view goes to an
 * AlbumUserClickListener built on this view, and pending image loads are cancelled when the view
 * is detached.
 */
package com.norrirex.shaishai.ui.hold.recommand;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norrirex.shaishai.R;
import com.norrirex.shaishai.entity.CoverPhoto;
import com.norrirex.shaishai.entity.ModelInfo;
import com.norrirex.shaishai.util.ImageHelper;
import com.jaldezo.toolkit.util.ArrayUtils;
import com.jaldezo.toolkit.util.image.ImageWorker;
import com.jaldezo.toolkit.util.image.ImageWorkerWrapper;

public class CovergirlAlbumView extends LinearLayout {

    private ImageView bigImage;
    private ImageView[] smallImages;
    private TextView titleView;

    private int bigWidth, bigHeight;
    private int smallWidth, smallHeight;

    private ImageWorker imageLoader;

    ModelInfo album;
    private CoverPhoto[] covers;

    Context context;

    public CovergirlAlbumView(Context context) {
        super(context);
        init(context, null);
    }

    public CovergirlAlbumView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        this.context = context;
        ViewGroup view = (ViewGroup) LayoutInflater.from(context).inflate(R.layout.hold_recommand_covergirl, this, true);
        setOrientation(HORIZONTAL);

        bigImage = (ImageView) view.findViewById(R.id.image_hold_recom_covergirl_big);

        smallImages = new ImageView[2];
        smallImages[0] = (ImageView) view.findViewById(R.id.image_hold_recom_covergirl_small_1);
        smallImages[1] = (ImageView) view.findViewById(R.id.image_hold_recom_covergirl_small_2);

        titleView = (TextView) view.findViewById(R.id.text_hold_recom_covergirl);

        setOnClickListener(new AlbumUserClickListener(this));
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Stops pending loads for the big image and each small image once the view leaves the
        // window.
        ImageWorker.cancelWork(bigImage);
        if (!ArrayUtils.isEmptyArray(smallImages)) {
            for (ImageView image : smallImages) {
                ImageWorker.cancelWork(image);
            }
        }
    }

    public void setData(ModelInfo album, CoverPhoto[] covers, ImageWorkerWrapper imageLoader) {
        this.album = album;
        this.covers = covers;
        this.imageLoader = imageLoader.getImageWorker();

        bindCovers();
    }

    private void bindCovers() {
        // With no album or no covers nothing is rebound, so the views keep whatever they showed
        // before.
        if (album == null || ArrayUtils.isEmptyArray(covers)) {
            return;
        }
        titleView.setText(album.getDescription());

        int smallIndex = 0;
        int smallLen = smallImages.length;
        // Covers are taken in array order: each big-flagged cover loads into bigImage, and
        // small-flagged covers fill the two small slots in turn, extra ones dropped; for example
        // [small, big, small, small] fills slot 1, the big image, slot 2, and skips the last.
        // Slots not reached keep their old image.
        for (CoverPhoto item : covers) {
            int flag = item.getFlag();
            if (flag == CoverPhoto.FLAG_BIG_COVER) {
                loadCover(bigImage, item, bigWidth, bigHeight);
            } else if (flag == CoverPhoto.FLAG_SMALL_COVER && smallIndex < smallLen) {
                loadCover(smallImages[smallIndex], item, smallWidth, smallHeight);
                ++smallIndex;
            }
        }
    }

    private void loadCover(final ImageView targetView, CoverPhoto cover, int width, int height) {
        String currentUri = cover.getPhotouri();
        ImageHelper.loadUrlWithPlaceholder(imageLoader, targetView, currentUri, width, height, 0);
    }
}
