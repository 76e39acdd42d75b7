/*
 * Shows one selectable gift tile in the gift popup, with the gift image, name, price, score cost
 * and owned count, and spins a background image while the tile is active. setMemedaItem binds an
 * item and setGiftCount sets the owned quantity. An upward fling on the image calls triggerAdding
 * once both a listener and an item are set. triggerAdding either reports the add straight to the
 * listener or, when nothing is owned and auto-buy is off, shows a purchase confirmation dialog.
 * The image loader comes from the hosting Context, which must implement ImageWorkerWrapper.
 */
package com.norrirex.shaishai.ui.feed.viewer.board;

import android.content.Context;
import android.content.res.Resources;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.GestureDetectorCompat;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.norrirex.shaishai.R;
import com.norrirex.shaishai.entity.MemedaItem;
import com.norrirex.shaishai.session.AppPrefs;
import com.norrirex.shaishai.ui.LayoutParamsUtil;
import com.norrirex.shaishai.ui.comp.misc.AutoBuyHintDialogFragment;
import com.jaldezo.toolkit.util.image.ImageDecoder;
import com.jaldezo.toolkit.util.image.ImageWorker;
import com.jaldezo.toolkit.util.image.ImageWorkerWrapper;

public class MemedaGiftPopupItemView extends RelativeLayout
{
    private Context context;

    private Resources resources;

    ImageWorker imageWorker;

    private int thumbnailSize;

    /**
     * Prefix that is joined with each item's relative photo path to form the full image URL.
     */
    private String cdnUrl;

    ImageView giftImageView;

    private ImageView animaBackground;

    private TextView countView;

    private TextView maxCountView;

    private TextView nameView;

    private TextView priceView;

    private TextView scoreView;

    /**
     * Owned quantity as last passed to setGiftCount, clamped so it is never negative.
     * triggerAdding reads it to decide whether a confirmation is needed.
     */
    private int giftCount = 0;

    /**
     * Bound by setMemedaItem and null until then, which the fling handler checks before adding.
     */
    MemedaItem memedaItem;

    /**
     * Set through setOnMemedaAddingListener. The fling handler requires it to be set before
     * triggerAdding runs.
     */
    MemedaGiftPopupView.OnMemedaAddingListener addingListener;

    /**
     * Built in setupGestures with a FlingListener. It reacts only to the events that are passed to
     * it.
     */
    GestureDetectorCompat gestureDetector;

    public MemedaGiftPopupItemView(Context context)
    {
        super(context);
        init(context, null);
    }

    public MemedaGiftPopupItemView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        init(context, attrs);
    }

    public MemedaGiftPopupItemView(Context context, AttributeSet attrs,
            int defStyle)
    {
        super(context, attrs, defStyle);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs)
    {
        this.context = context;
        resources = context.getResources();

        View rootView = LayoutInflater.from(context).inflate(
                R.layout.memeda_gift_popup_item, this, true);
        LayoutParamsUtil.setWrapWidthWrapHeight(this);

        // In the layout editor there is no resource or loader access, so all view lookups and
        // gesture setup are skipped and these fields stay null.
        if (!isInEditMode())
        {
            thumbnailSize = resources
                    .getDimensionPixelSize(R.dimen.memeda_gift_thumbnail_size);
            cdnUrl = resources.getString(R.string.system_image_cdn_url);
            animaBackground = (ImageView) rootView
                    .findViewById(R.id.image_memeda_gift_anim);
            giftImageView = (ImageView) rootView
                    .findViewById(R.id.image_memeda_gift);
            countView = (TextView) rootView
                    .findViewById(R.id.text_memeda_gift_count);
            maxCountView = (TextView) rootView
                    .findViewById(R.id.text_memeda_gift_maxcount);
            nameView = (TextView) rootView
                    .findViewById(R.id.text_memeda_gift_name);
            priceView = (TextView) rootView
                    .findViewById(R.id.text_memeda_gift_price);
            scoreView = (TextView) rootView
                    .findViewById(R.id.text_memeda_gift_score);
            obtainImageWorker();
            setupGestures();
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
     * memeda must be non-null. If there is no loader or no photo path, the default gift drawable
     * is set directly. Otherwise the loader shows that drawable as a placeholder while it fetches
     * cdnUrl plus the path at thumbnailSize.
     */
    public void setMemedaItem(MemedaItem memeda)
    {
        this.memedaItem = memeda;
        String photoUri = memeda.getMemedaPhotoUri();
        if (imageWorker != null && !TextUtils.isEmpty(photoUri))
        {
            ImageDecoder.ImageRequest imageRequest = new ImageDecoder.ImageRequest(
                    cdnUrl + photoUri, thumbnailSize);
            imageWorker.setLoadingImage(R.drawable.default_memeda_gift);
            imageWorker.loadImage(imageRequest, giftImageView,
                    new GiftItemImageListener(this));
        } else
        {
            // Removes any background left on the image view, so only the default drawable shows.
            giftImageView.setBackgroundDrawable(null);
            giftImageView.setImageResource(R.drawable.default_memeda_gift);
        }
        nameView.setText(memedaItem.getName());
        // Flowers always read as free. Other items show their star coin price, so 5 becomes "5"
        // followed by the star coin name, while 0 or less falls back to the free text.
        if (memedaItem.isFlower())
        {
            priceView.setText(resources.getString(R.string.free_desc));
        } else
        {
            int totalStarCoin = memedaItem.getStarCoin();
            if (totalStarCoin > 0)
            {
                StringBuilder price = new StringBuilder();
                price.append(totalStarCoin)
                        .append(resources.getString(R.string.star_coin_name));
                priceView.setText(price.toString());
            } else
            {
                priceView.setText(resources.getString(R.string.free_desc));
            }
        }
        // The score is shown as a cost, so a score of 10 displays as "-10".
        scoreView.setText("-" + memedaItem.getMemedaScore());
    }

    /**
     * At most one of the two count labels is visible, and any hidden label is reset to "0". For
     * example, 0 or -3 hides both and stores 0, 42 shows "42", and 150 shows "99+" while giftCount
     * keeps 150.
     */
    public void setGiftCount(int count)
    {
        if (count <= 0)
        {
            giftCount = 0;
            countView.setVisibility(View.GONE);
            countView.setText("0");
            maxCountView.setVisibility(View.GONE);
            maxCountView.setText("0");
        } else
        {
            giftCount = count;
            if (count < 100)
            {
                countView.setVisibility(View.VISIBLE);
                countView.setText("" + count);
                maxCountView.setVisibility(View.GONE);
                maxCountView.setText("0");
            } else
            {
                // 超过99的用max来表示
                countView.setVisibility(View.GONE);
                countView.setText("0");
                maxCountView.setVisibility(View.VISIBLE);
                maxCountView.setText("99+");
            }
        }
    }

    public int getGiftCount()
    {
        return giftCount;
    }

    public void setOnMemedaAddingListener(
            MemedaGiftPopupView.OnMemedaAddingListener listener)
    {
        this.addingListener = listener;
    }

    /**
     * ANIM_SLOW picks the slow rotation and anything else the fast one. The background is made
     * visible first because stopAnimation leaves it INVISIBLE.
     */
    public void playAnimation(int animType)
    {
        animaBackground.setVisibility(View.VISIBLE);
        int animRes = animType == MemedaGiftPopupView.ANIM_SLOW ? R.anim.memeda_gift_rotate
                : R.anim.memeda_gift_rotate_fast;
        Animation anim = AnimationUtils.loadAnimation(context, animRes);
        animaBackground.startAnimation(anim);
    }

    /**
     * Clearing before hiding stops the rotation instead of leaving it running out of sight.
     * INVISIBLE keeps the background's layout space, so the tile does not resize.
     */
    public void stopAnimation()
    {
        animaBackground.clearAnimation();
        animaBackground.setVisibility(View.INVISIBLE);
    }

    /**
     * Runs from init only outside edit mode, after giftImageView has been found, because it
     * attaches listeners to that view.
     */
    private void setupGestures()
    {
        gestureDetector = new GestureDetectorCompat(
                context, new FlingListener());
        if (!isInEditMode())
        {
            giftImageView.setOnTouchListener(new GiftItemTouchListener(this));
            giftImageView.setOnClickListener(new GiftItemClickListener(this));
        }
    }

    private class FlingListener extends
            GestureDetector.SimpleOnGestureListener
    {
        /**
         * Only an upward fling, which has negative vertical velocity, counts. A downward or purely
         * horizontal fling returns false, so the event is not consumed.
         */
        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
                float velocityY)
        {
            // velocityY是y轴的方向，向上为负。
            if (velocityY < 0 && addingListener != null && memedaItem != null)
            {
                triggerAdding();
                return true;
            }
            return false;
        }
    }

    /**
     * Requires addingListener and memedaItem to be set. If the item is owned or auto-buy is on,
     * the listener gets this view as origin and the auto-buy flag as skipConfirm, so an owned item
     * with auto-buy off passes false. Otherwise a confirmation dialog is shown, but only when the
     * Context is a FragmentActivity; with any other Context the call does nothing.
     */
    final void triggerAdding()
    {
        if (giftCount > 0 || AppPrefs.isAutoBuyMemedaActive())
        {
            // 不用提示，直接增加
            addingListener.onMemedaAdding(memedaItem, this,
                    AppPrefs.isAutoBuyMemedaActive());
        } else if (context instanceof FragmentActivity)
        {
            // 没有的物品，弹出确认对话框
            FragmentManager fm = ((FragmentActivity) context)
                    .getSupportFragmentManager();
            String hint;
            // Flowers and other items use different format strings and arguments, and the
            // other-item text passes the name twice.
            if (memedaItem.isFlower())
            {
                hint = context.getString(R.string.memeda_auto_buy_flower,
                        memedaItem.getCredit(), memedaItem.getUnitCredit(),
                        memedaItem.getStarCoin(), memedaItem.getUnitCoin());
            } else
            {
                hint = context.getString(R.string.memeda_auto_buy_other_item,
                        memedaItem.getName(), memedaItem.getStarCoin(),
                        memedaItem.getUnitCoin(), memedaItem.getUnit(),
                        memedaItem.getName());
            }
            AutoBuyHintDialogFragment dialog = AutoBuyHintDialogFragment
                    .newInstance(memedaItem, hint);
            // The dialog is shown under a fixed tag, with an AutoBuyCallback bound to this tile as
            // its listener.
            dialog.show(fm, "AUTO_BUY_MEMEDA_ITEM");
            dialog.setListener(new AutoBuyCallback(MemedaGiftPopupItemView.this));
        }
    }

    /**
     * Returns the cached loader and fetches it from the Context only on the first call. A Context
     * that does not implement ImageWorkerWrapper raises a ClassCastException with its name in the
     * message.
     */
    private ImageWorker obtainImageWorker()
    {
        if (imageWorker == null)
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
        return imageWorker;
    }
}
