/*
 * Shows a banner pager with a title text view and a state bar given the item count, and can
 * auto-advance it. The adapter pads the item list with one extra page at each end, so page 0
 * repeats the last item and the last page repeats the first; setFocusData installs the adapter and
 * starts on page 1, the first real item. Auto-advance posts CarouselTask, which moves one page
 * forward; each restartCarousel call schedules one run three seconds later while the carousel is
 * enabled. Clicking a page opens the link of the item tagged on it.
 */
package com.norrirex.shaishai.ui.hold.recommand;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.support.v4.view.PagerAdapter;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.norrirex.shaishai.R;
import com.norrirex.shaishai.entity.HomeData.FocusItem;
import com.norrirex.shaishai.ui.LayoutParamsUtil;
import com.norrirex.shaishai.ui.UrlOpener;
import com.norrirex.shaishai.util.ImageHelper;
import com.jaldezo.toolkit.pager.PagerViewAdapter;
import com.jaldezo.toolkit.ui.custom.CustomFocusStateBar;
import com.jaldezo.toolkit.util.ArrayUtils;
import com.jaldezo.toolkit.util.image.ImageWorker;
import com.jaldezo.toolkit.util.image.ImageWorkerWrapper;

public class FocusView extends RelativeLayout {

    ViewPager pager;
    TextView titleView;
    CustomFocusStateBar stateBar;

    private Context context;

    private int pageWidth, pageHeight;

    private boolean carouselEnabled = false;
    private CarouselTask carouselTask;

    public FocusView(Context context) {
        super(context);
        init(context, null);
    }

    public FocusView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public FocusView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        this.context = context;
        View view = LayoutInflater.from(context).inflate(R.layout.hold_recommand_focus, this, true);
        LayoutParamsUtil.setMatchWidthWrapHeight(this);
        pager = (ViewPager) view.findViewById(R.id.viewpager_hold_recommand_focus);
        titleView = (TextView) view.findViewById(R.id.text_hold_recommand_focus);
        stateBar = (CustomFocusStateBar) view.findViewById(R.id.statebar_hold_recommand_focus);
        carouselTask = new CarouselTask();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Measures once to learn the pager's width, sets the pager height to 40% of it (1080 px
        // wide gives 432 px), then measures again so the new height takes effect.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        pageWidth = pager.getMeasuredWidth();
        pageHeight = (int) (pageWidth * 0.4f);
        setViewHeight(pager, pageHeight);
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    private void setViewHeight(View view, int height) {
        ViewGroup.LayoutParams params = view.getLayoutParams();
        params.height = height;
        view.setLayoutParams(params);
    }

    public ViewPager getViewPager() {
        return pager;
    }

    public void setFocusData(FocusItem[] items, ImageWorkerWrapper imageWrapper) {
        FocusPagerAdapter adapter = new FocusPagerAdapter(imageWrapper, items);
        pager.setAdapter(adapter);
        // A null array counts as zero items for the state bar; the adapter then reports zero pages
        // too.
        stateBar.setFocusCount(items == null ? 0 : items.length);
        pager.setOnPageChangeListener(new FocusPageChangeListener(this));
        // Page 1 is the first real item; page 0 is the padding copy of the last.
        pager.setCurrentItem(1, false);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();

        // Detaching drops any pending advance and turns the carousel off, so it stays off until
        // setCarrouselEnabled(true) is called again.
        removeCallbacks(carouselTask);
        carouselEnabled = false;
    }

    final void restartCarousel() {
        if (carouselEnabled) {
            // Removing first keeps at most one advance pending at a time.
            removeCallbacks(carouselTask);
            postDelayed(carouselTask, 3000L);
        }
    }

    /**
     * Enabling schedules the first advance; disabling only clears the flag, so a run already
     * posted still fires.
     */
    public void setCarrouselEnabled(boolean enabled) {
        carouselEnabled = enabled;
        restartCarousel();
    }

    private class CarouselTask implements Runnable {

        @Override
        public void run() {
            // The task advances once and does not post itself again; another restartCarousel call
            // is needed for the next step.
            PagerAdapter adapter = pager.getAdapter();
            if (adapter != null) {
                int currentItem = pager.getCurrentItem();
                // Requests currentItem + 1 only while that index is still below getCount(). On the last
                // page nothing is requested.
                if (currentItem < adapter.getCount() - 1) {
                    pager.setCurrentItem(currentItem + 1, true);
                }
            }
        }
    }

    /**
     * Adapter over the focus items with one padding page on each side; page views are sized from
     * the last measured pageWidth and pageHeight, which stay 0 before the first measure.
     */
    class FocusPagerAdapter extends PagerViewAdapter {

        private ImageWorker imageLoader;
        private FocusItem[] items;
        private ItemClickListener clickListener;

        public FocusPagerAdapter(ImageWorkerWrapper imageWrapper, FocusItem[] items) {
            imageLoader = imageWrapper.getImageWorker();
            clickListener = new ItemClickListener();
            // In the constructor no pager observes this adapter yet, so there is nothing to
            // notify.
            setItems(items, false);
        }

        public void setItems(FocusItem[] items, boolean notify) {
            this.items = items;
            if (notify) {
                notifyDataSetChanged();
            }
        }

        /**
         * Padding pages return the item they mirror; an empty or null array returns null.
         */
        public Object getItem(int position) {
            if (ArrayUtils.isEmptyArray(items)) {
                return null;
            }
            position = toRealPosition(position);
            return items[position];
        }

        @Override
        public int getCount() {
            // 首尾分别扩展一页
            return ArrayUtils.isEmptyArray(items) ? 0 : items.length + 2;
        }

        @Override
        public View createView(int position) {
            // Every page gets a fresh FocusImageView built on this adapter, cropped to fill
            // pageWidth by pageHeight and made clickable.
            ImageView view = new FocusImageView(this, context);
            view.setLayoutParams(new ViewGroup.LayoutParams(pageWidth, pageHeight));
            view.setClickable(true);
            view.setScaleType(ImageView.ScaleType.CENTER_CROP);
            return view;
        }

        @Override
        public void configureView(View view, int position, boolean screenNew) {
            FocusItem item = (FocusItem) getItem(position);
            ImageView imageView = (ImageView) view;
            // A missing item clears the tag, so a click on that page does nothing.
            if (item != null) {
                String url = item.getPhotouri();
                ImageHelper.loadUrlWithPlaceholder(imageLoader, imageView, url, pageWidth, pageHeight, 0);
                imageView.setTag(R.id.view_data_tag_id, item);
            } else {
                imageView.setTag(R.id.view_data_tag_id, null);
            }

            // One listener serves every page; it finds the item through the view's tag.
            imageView.setOnClickListener(clickListener);
        }

        /**
         * Example with 3 items, where getCount() is 5: page 0 maps to 2, page 4 to 0, and pages 1 to 3 to
         * 0 to 2. A page outside 0 to getCount() - 1 maps to 0.
         */
        public int toRealPosition(int pagePosition) {
            int position = 0;
            int count = getCount();
            if (pagePosition >= 0 && pagePosition < count) {
                int len = items == null ? 0 : items.length;
                if (pagePosition == 0) {
                    position = len - 1;
                } else if (pagePosition == count - 1) {
                    position = 0;
                } else {
                    position = pagePosition - 1;
                }
            }
            return position;
        }

        /**
         * -2 is PagerAdapter.POSITION_NONE, so notifyDataSetChanged discards every existing page.
         */
        @Override
        public int getItemPosition(Object object) {
            // always recreate pages on data change
            return -2;
        }

        private class ItemClickListener implements OnClickListener {

            @Override
            public void onClick(View clickedView) {
                // Reads the item stored by configureView and opens its getRduri2() address with
                // the view's context.
                FocusItem item = (FocusItem) clickedView.getTag(R.id.view_data_tag_id);
                if (item != null) {
                    String url = item.getRduri2();
                    UrlOpener.openUrl(context, url);
                }
            }
        }
    }
}
