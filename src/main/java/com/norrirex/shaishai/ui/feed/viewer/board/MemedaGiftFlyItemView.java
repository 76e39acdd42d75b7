/*
 * Shows one gift thumbnail over a background image that can spin, for the flying vote animation.
 * Construction inflates the layout into this frame, finds both image views, reads the thumbnail
 * size and takes the image loader from the hosting Context. setMemedaItem then loads the gift
 * picture into the foreground, and playAnimation makes the background visible and starts a
 * rotation on it.
 */
package com.norrirex.shaishai.ui.feed.viewer.board;

import android.content.Context;
import android.content.res.Resources;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.norrirex.shaishai.R;
import com.norrirex.shaishai.entity.MemedaItem;
import com.norrirex.shaishai.util.ImageHelper;
import com.jaldezo.toolkit.util.image.ImageWorker;
import com.jaldezo.toolkit.util.image.ImageWorkerWrapper;

/**
 * 用于飞行投票动画的view
 * 
 */
public class MemedaGiftFlyItemView extends FrameLayout
{
    /**
     * Kept so that playAnimation can load animations and so that bindImageWorker can cast it to
     * ImageWorkerWrapper.
     */
    private Context context;

    private Resources resources;

    private ImageWorker imageWorker;

    private int thumbnailSize;

    private ImageView animaBackground;

    private ImageView giftImageView;

    public MemedaGiftFlyItemView(Context context)
    {
        super(context);
        init(context, null);
    }

    public MemedaGiftFlyItemView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        init(context, attrs);
    }

    public MemedaGiftFlyItemView(Context context, AttributeSet attrs,
            int defStyle)
    {
        super(context, attrs, defStyle);
        init(context, attrs);
    }

    /**
     * Outside edit mode the hosting Context must implement ImageWorkerWrapper, or construction
     * throws. In the layout editor the view fields stay null, so the other methods only work at
     * runtime.
     */
    private void init(Context context, AttributeSet attrs)
    {
        this.context = context;
        resources = context.getResources();

        View rootView = LayoutInflater.from(context).inflate(
                R.layout.memeda_gift_fly_item, this, true);

        if (!isInEditMode())
        {
            thumbnailSize = resources
                    .getDimensionPixelSize(R.dimen.memeda_gift_thumbnail_size);
            animaBackground = (ImageView) rootView
                    .findViewById(R.id.image_memeda_gift_anim);
            giftImageView = (ImageView) rootView
                    .findViewById(R.id.image_memeda_gift);
            bindImageWorker();
        }
    }

    /**
     * Rethrows the failed cast with a message that names the context, so the required interface
     * shows in the stack trace.
     */
    private void bindImageWorker()
    {
        try
        {
            imageWorker = ((ImageWorkerWrapper) context).getImageWorker();
        } catch (ClassCastException e)
        {
            throw new ClassCastException(context.toString()
                    + " must implement ImageWorkerWrapper");
        }
    }

    public ImageView getGiftImageView()
    {
        return giftImageView;
    }

    public ImageView getAnimaBackground()
    {
        return animaBackground;
    }

    /**
     * Delegates to ImageHelper with the loader and thumbnail size taken during init, so it needs a
     * view built outside edit mode.
     */
    public void setMemedaItem(MemedaItem memedaItem)
    {
        ImageHelper.loadMemedaGift(imageWorker, giftImageView, memedaItem,
                thumbnailSize);
    }

    /**
     * ANIM_SLOW (2) selects the slower rotation, and any other value, such as 0 or 1, gets the
     * fast one. The animation is loaded fresh on each call and replaces whatever is running on the
     * background.
     */
    public void playAnimation(int animType)
    {
        animaBackground.setVisibility(View.VISIBLE);
        int animRes = animType == MemedaGiftPopupView.ANIM_SLOW ? R.anim.memeda_gift_rotate
                : R.anim.memeda_gift_rotate_fast;
        Animation anim = AnimationUtils.loadAnimation(context, animRes);
        animaBackground.startAnimation(anim);
    }
}
