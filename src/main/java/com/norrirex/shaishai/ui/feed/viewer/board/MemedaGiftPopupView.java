/*
 * Hosts the gift popup: a panel of up to three gift tiles that scales in and out, and a close
 * button that fades the opposite way. loadItems fetches the gift list, binds its first three
 * entries to the primary, secondary and senior tiles, then calls fetchGiftCounts. fetchGiftCounts
 * requests owned counts from the server and sends the flower count through the shared
 * MatrixItemRefreshManager. Counts come back through applyHoldItem or the matrix observer and
 * reach tiles by item id via itemViews. The observer is registered only while the view is
 * attached, and detaching also cancels both tasks.
 */
package com.norrirex.shaishai.ui.feed.viewer.board;

import android.content.Context;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageButton;

import com.norrirex.shaishai.R;
import com.norrirex.shaishai.entity.ApiResult;
import com.norrirex.shaishai.entity.HoldItem;
import com.norrirex.shaishai.entity.MatrixItem;
import com.norrirex.shaishai.entity.MemedaItem;
import com.norrirex.shaishai.model.gift.HoldItemsByIdsTask;
import com.norrirex.shaishai.model.gift.MemedaItemsTask;
import com.norrirex.shaishai.ui.comp.matrixitem.MatrixItemRefreshManager;
import com.norrirex.shaishai.util.TaskUtil;
import com.jaldezo.toolkit.util.ArrayUtils;
import com.jaldezo.toolkit.util.ViewAnimations;
import com.jaldezo.toolkit.util.ViewAnimations.AnimationCallback;
import com.jaldezo.toolkit.util.WeakCallbackTask.SimpleCallback;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class MemedaGiftPopupView extends FrameLayout
{
    private Context context;

    /**
     * Animation type that tile playAnimation treats as the slow rotation; any other value means
     * fast.
     */
    static final int ANIM_SLOW = 2;

    /**
     * Gift list from the last successful load, null until then, and read by fetchGiftCounts.
     */
    private MemedaItem[] items;

    private MemedaGiftPopupItemView primaryItem;

    private MemedaGiftPopupItemView secondaryItem;

    private MemedaGiftPopupItemView seniorItem;

    /**
     * Maps item id to the tile that shows it. It is filled in MemedaItemsCallback so that count
     * results can find their tile.
     */
    private SparseArray<MemedaGiftPopupItemView> itemViews = new SparseArray<MemedaGiftPopupItemView>();

    private ViewGroup popupPanel;

    private ImageButton closeButton;

    private Animation openAnimation;

    /**
     * The open and close listeners each notify whichever callback setStatus last stored for that
     * direction.
     */
    private OpenAnimationListener openListener;

    private AnimationCallback openCallback;

    private Animation closeAnimation;

    private CloseAnimationListener closeListener;

    private AnimationCallback closeCallback;

    /**
     * The current gift list request, started by loadItems.
     */
    private MemedaItemsTask holdTask;

    private MemedaItemsCallback itemsCallback;

    /**
     * The current owned-count request, started by fetchGiftCounts.
     */
    private HoldItemsByIdsTask itemsTask;

    private HoldItemCallback holdCallback;

    private MatrixItemRefreshManager matrixManager;

    private MatrixListener matrixListener;

    public enum Status
    {
        OPEN, CLOSE, FORBIDDEN
    }

    /**
     * Starts as CLOSE and changes only through setStatus.
     */
    Status status = Status.CLOSE;

    public MemedaGiftPopupView(Context context)
    {
        super(context);
        init(context, null);
    }

    public MemedaGiftPopupView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        init(context, attrs);
    }

    public MemedaGiftPopupView(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs)
    {
        this.context = context;

        View rootView = LayoutInflater.from(context).inflate(
                R.layout.memeda_gift_popup, this, true);
        popupPanel = (ViewGroup) rootView
                .findViewById(R.id.panel_memeda_gift_popup);
        closeButton = (ImageButton) rootView
                .findViewById(R.id.imagebtn_memeda_gift_popup);
        primaryItem = (MemedaGiftPopupItemView) rootView
                .findViewById(R.id.panel_memeda_gift_primary_gift);
        secondaryItem = (MemedaGiftPopupItemView) rootView
                .findViewById(R.id.panel_memeda_gift_secondary_gift);
        seniorItem = (MemedaGiftPopupItemView) rootView
                .findViewById(R.id.panel_memeda_gift_senior_gift);
        // Uses the shared manager instance. The listener is created once here, so the same object
        // is both added and removed.
        matrixManager = MatrixItemRefreshManager.getInstance();
        matrixListener = new MatrixListener();
        closeButton.setOnClickListener(new PopupClickListener(this));
    }

    @Override
    protected void onAttachedToWindow()
    {
        super.onAttachedToWindow();
        // Registered with this view's Context. The same context and listener remove it again on
        // detach.
        matrixManager.addObserver(context, matrixListener);
    }

    @Override
    protected void onDetachedFromWindow()
    {
        super.onDetachedFromWindow();
        // Cancelling both tasks stops their callbacks from updating a view that has left the
        // window.
        TaskUtil.cancel(holdTask);
        TaskUtil.cancel(itemsTask);
        matrixManager.removeObserver(context, matrixListener);
    }

    /**
     * Cancels any list request still running, so only the newest result binds tiles. The callback
     * object is created once and reused.
     */
    public void loadItems()
    {
        TaskUtil.cancel(holdTask);
        if (itemsCallback == null)
        {
            itemsCallback = new MemedaItemsCallback();
        }
        holdTask = new MemedaItemsTask(context, itemsCallback);
        holdTask.execute();
    }

    /**
     * Returns early until items is loaded, and looks at no more than the first three items,
     * matching the three tiles. A flower is counted by the matrix manager when its current
     * position is 0 or more; every other id, and a flower when the position is negative, joins the
     * server request. For example, flower, 7 and 9 with position 0 request [7, 9].
     */
    public void fetchGiftCounts()
    {
        if (ArrayUtils.isEmptyArray(items))
        {
            return;
        }
        List<Integer> itemIds = new ArrayList<Integer>();
        int length = Math.min(3, items.length);
        for (int i = 0; i < length; i++)
        {
            MemedaItem item = items[i];
            int itemId = item.getItemId();
            if (item.isFlower() && matrixManager.getCurrentPosition() >= 0)
            {
                // 花的数量由矩阵的refresh逻辑来取
                matrixManager.requestRefresh(new FlowerCountListener(this));
            } else
            {
                itemIds.add(itemId);
            }
        }
        if (holdCallback == null)
        {
            holdCallback = new HoldItemCallback();
        }
        // The array is sized exactly, so toArray fills and returns this same array.
        Integer[] ids = new Integer[itemIds.size()];
        // Any earlier count request is cancelled before the new one starts.
        TaskUtil.cancel(itemsTask);
        itemsTask = new HoldItemsByIdsTask(context, holdCallback);
        itemsTask.execute(itemIds.toArray(ids));
    }

    /**
     * All three tiles share one listener.
     */
    public void setOnMemedaAddingListener(OnMemedaAddingListener listener)
    {
        primaryItem.setOnMemedaAddingListener(listener);
        secondaryItem.setOnMemedaAddingListener(listener);
        seniorItem.setOnMemedaAddingListener(listener);
    }

    /**
     * Setting the current status again skips the animation and calls the callback at once with a
     * null animation. OPEN shows the panel, plays the scale-in and fades the close button out.
     * CLOSE plays the scale-out, fades the button in and hides the panel only when the animation
     * ends. FORBIDDEN just records the status, so no animation runs and the callback is not
     * called.
     */
    public void setStatus(Status newStatus, AnimationCallback callback)
    {
        if (status == newStatus)
        {
            if (callback != null)
            {
                callback.onAnimationDone(null, this, this);
            }
            return;
        }
        status = newStatus;
        if (status == Status.OPEN)
        {
            // The callback is stored in a field and read when the animation ends, so a later call
            // made before then replaces the callback that gets notified.
            openCallback = callback;
            if (openListener == null)
            {
                openListener = new OpenAnimationListener();
            }
            // The animation and its listener are built once and reused on later opens.
            if (openAnimation == null)
            {
                openAnimation = AnimationUtils.loadAnimation(context,
                        R.anim.memeda_gift_popup_scale_to_show);
                openAnimation.setAnimationListener(openListener);
            }
            ViewAnimations.fadeOut(closeButton, closeButton);
            // The panel is made visible before starting because a finished close leaves it
            // INVISIBLE.
            popupPanel.setVisibility(View.VISIBLE);
            popupPanel.startAnimation(openAnimation);
        } else if (status == Status.CLOSE)
        {
            closeCallback = callback;
            if (closeListener == null)
            {
                closeListener = new CloseAnimationListener();
            }
            if (closeAnimation == null)
            {
                closeAnimation = AnimationUtils.loadAnimation(context,
                        R.anim.memeda_gift_popup_scale_to_hide);
                closeAnimation.setAnimationListener(closeListener);
            }
            ViewAnimations.fadeIn(closeButton, closeButton);
            popupPanel.startAnimation(closeAnimation);
        }
    }

    public Status getStatus()
    {
        return status;
    }

    /**
     * A null holdItem is ignored. For the flower id, the count and auto time go to the matrix
     * manager. Other ids update their tile, and ids with no registered tile are ignored.
     */
    public void applyHoldItem(int itemId, HoldItem holdItem)
    {
        if (holdItem == null)
        {
            return;
        }
        if (itemId == MatrixItem.ID_FLOWER)
        {
            // 处理自动增加花
            matrixManager.updateRefreshTime(holdItem.getItemCount(),
                    holdItem.getAutoTime());
        } else
        {
            MemedaGiftPopupItemView itemView = itemViews.get(itemId);
            if (itemView != null)
            {
                itemView.setGiftCount(holdItem.getItemCount());
            }
        }
    }

    /**
     * Looks up the tile registered under item id 1 and does nothing if no loaded item has that id.
     */
    final void setFlowerCount(int count)
    {
        MemedaGiftPopupItemView flowerItem = itemViews.get(1);
        if (flowerItem != null)
        {
            flowerItem.setGiftCount(count);
        }
    }

    /**
     * originView is the tile that triggered the add, and skipConfirm carries the auto-buy setting.
     */
    public interface OnMemedaAddingListener
    {
        public void onMemedaAdding(MemedaItem item, View originView,
                boolean skipConfirm);
    }

    private class OpenAnimationListener implements Animation.AnimationListener
    {
        @Override
        public void onAnimationStart(Animation animation)
        {

        }

        @Override
        public void onAnimationRepeat(Animation animation)
        {

        }

        @Override
        public void onAnimationEnd(Animation animation)
        {
            if (openCallback != null)
            {
                openCallback.onAnimationDone(animation, MemedaGiftPopupView.this, MemedaGiftPopupView.this);
            }
        }
    }

    private class CloseAnimationListener implements Animation.AnimationListener
    {
        @Override
        public void onAnimationStart(Animation animation)
        {
            // Nothing to do here
        }

        @Override
        public void onAnimationRepeat(Animation animation)
        {
            // Nothing to do here
        }

        @Override
        public void onAnimationEnd(Animation animation)
        {
            // The panel is hidden only after the scale-out, so it stays on screen while it
            // shrinks.
            popupPanel.setVisibility(View.INVISIBLE);
            if (closeCallback != null)
            {
                closeCallback.onAnimationDone(animation, MemedaGiftPopupView.this, MemedaGiftPopupView.this);
            }
        }
    }

    private class MemedaItemsCallback extends
            SimpleCallback<ApiResult<MemedaItem[]>>
    {
        @Override
        public void onSuccess(ApiResult<MemedaItem[]> result)
        {
            // A null result or a non-zero errno leaves items and the tiles unchanged.
            if (result == null || result.getErrno() != 0)
            {
                return;
            }
            // Stored even when empty, in which case fetchGiftCounts later returns early.
            items = result.getData();
            if (ArrayUtils.isEmptyArray(items))
            {
                return;
            }
            // Indexes 0, 1 and 2 go to the primary, secondary and senior tiles, and extra items
            // are not shown. With fewer than three items, the remaining tiles keep whatever they
            // showed before.
            int length = Math.min(3, items.length);
            for (int i = 0; i < length; i++)
            {
                MemedaItem item = items[i];
                int itemId = item.getItemId();
                if (i == 0)
                {
                    primaryItem.setMemedaItem(item);
                    itemViews.put(itemId, primaryItem);
                } else if (i == 1)
                {
                    secondaryItem.setMemedaItem(item);
                    itemViews.put(itemId, secondaryItem);
                } else if (i == 2)
                {
                    seniorItem.setMemedaItem(item);
                    itemViews.put(itemId, seniorItem);
                }
            }
            // Counts are requested only after the tiles are registered in itemViews, so the
            // results can find them.
            fetchGiftCounts();
        }
    }

    private class HoldItemCallback extends
            SimpleCallback<ApiResult<Map<Integer, HoldItem>>>
    {
        @Override
        public void onSuccess(ApiResult<Map<Integer, HoldItem>> result)
        {
            if (result == null || result.getErrno() != 0)
            {
                return;
            }
            Map<Integer, HoldItem> itemMap = result.getData();
            // A successful response with no map changes nothing.
            if (itemMap == null)
            {
                return;
            }
            // Each entry goes through applyHoldItem, which routes by its own id, so map order does
            // not matter.
            for (Map.Entry<Integer, HoldItem> entry : itemMap.entrySet())
            {
                int itemId = entry.getKey();
                HoldItem holdItem = entry.getValue();
                applyHoldItem(itemId, holdItem);
            }
        }
    }

    private class MatrixListener implements
            MatrixItemRefreshManager.RefreshObserver
    {
        /**
         * The matrix manager calls this with the flower count to show.
         */
        @Override
        public void onRefresh(int countToShow)
        {
            setFlowerCount(countToShow);
        }
    }
}
