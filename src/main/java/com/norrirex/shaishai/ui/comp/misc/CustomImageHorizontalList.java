/*
 * Shows a single row of adapter-supplied image views, capped at as many as fit in the panel's
 * measured width, plus a "more" panel. The number that fits is computed once, in the first global
 * layout after inflation, so data set before layout is drawn only when that callback runs. After
 * that, setAdapter and each notifyDataSetChanged on the adapter go through refreshItems, which
 * rebuilds the row from scratch. Item taps and more-panel taps go back to the adapter, which is
 * also the click listener; showLoading and showEmpty swap the row for a grey text placeholder.
 */
package com.norrirex.shaishai.ui.comp.misc;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.database.DataSetObservable;
import android.database.DataSetObserver;
import android.os.Build;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver.OnGlobalLayoutListener;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norrirex.shaishai.R;
import com.norrirex.shaishai.ui.LayoutParamsUtil;

public class CustomImageHorizontalList extends LinearLayout {

    private Resources resources;
    private Context context;
    private LayoutInflater inflater;

    ViewGroup imagePanel;
    private ViewGroup moreElementsPanel;

    ImageListAdapter adapter;
    private ItemClickListener itemClickListener;
    private ImageListDataObserver dataObserver;

    /**
     * Pixel sizes: itemWidth and itemPadding may come from XML, while itemSpacing stays 20 and
     * feeds both the fit calculation and each getView call.
     */
    int itemWidth = 20;
    int itemSpacing = 20;
    int itemPadding = 5;
    /**
     * Zero until the first layout pass sets it; while it is below one, refreshItems adds no items.
     */
    int maxItemCount = 0;

    /**
     * Set true by setAdapter with a non-null adapter and false by either placeholder; it does not
     * say whether any item is actually drawn.
     */
    boolean dataLoaded = false;

    public CustomImageHorizontalList(Context context) {
        super(context);
        initView(context, null);
    }

    public CustomImageHorizontalList(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context, attrs);
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public CustomImageHorizontalList(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView(context, attrs);
    }

    private void initView(Context context, AttributeSet attrs) {
        this.context = context;
        resources = context.getResources();
        inflater = LayoutInflater.from(context);

        if (attrs != null) {
            TypedArray ta = context.obtainStyledAttributes(attrs,
                    R.styleable.CustomImageHorizonalList);
            try {
                // Styleable indices 0 and 1 are read by position, so they must stay in step with
                // the attribute order declared in CustomImageHorizonalList.
                itemWidth = ta.getDimensionPixelSize(0, itemWidth);
                itemPadding = ta.getDimensionPixelSize(1, itemPadding);
            } finally {
                ta.recycle();
            }
        }

        itemClickListener = new ItemClickListener();

        // Inflated with attachToRoot true, so v is this view and both panels are its descendants.
        View v = inflater.inflate(R.layout.custom_image_horizontal_list, this, true);
        setOrientation(LinearLayout.HORIZONTAL);
        setBaselineAligned(false);
        LayoutParamsUtil.setMatchWidthWrapHeight(this);

        imagePanel = (ViewGroup) v.findViewById(R.id.panel_image_list);
        moreElementsPanel = (ViewGroup) v.findViewById(R.id.panel_image_list_more_elements);

        // once the panel is measured, work out how many items fit into it
        imagePanel.getViewTreeObserver().addOnGlobalLayoutListener(new OnGlobalLayoutListener() {

            @Override
            public void onGlobalLayout() {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                    // The listener removes itself straight away, so the fit calculation runs only
                    // on the first layout; later width changes do not update maxItemCount.
                    imagePanel.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                } else {
                    imagePanel.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                }
                if (maxItemCount < 1) {
                    int width = imagePanel.getWidth();
                    // Each item takes itemWidth plus one spacing, with one extra spacing at the
                    // start: a 300 px panel with the defaults gives (300 - 20) / (20 + 20) = 7
                    // items. A panel narrower than 60 px yields 0, and the row then stays empty.
                    maxItemCount = (width - itemSpacing) / (itemWidth + itemSpacing);
                    // Data already passed to setAdapter could not be drawn while maxItemCount was
                    // zero, so it is drawn here.
                    if (adapter != null && adapter.getCount() > 0) {
                        refreshItems();
                    }
                }
            }
        });

        moreElementsPanel.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (adapter != null) {
                    adapter.onMoreClick(CustomImageHorizontalList.this);
                }
            }
        });
    }

    /**
     * Unregisters from the previous adapter first so its later notifications stop rebuilding this
     * row; a null adapter leaves the current views in place and only drops the reference.
     */
    public void setAdapter(ImageListAdapter adapter) {
        if (this.adapter != null && dataObserver != null) {
            this.adapter.unregisterDataSetObserver(dataObserver);
        }
        this.adapter = adapter;
        if (adapter != null) {
            dataObserver = new ImageListDataObserver();
            adapter.registerDataSetObserver(dataObserver);
            refreshItems();
            dataLoaded = true;
        }
    }

    public void showLoading() {
        // Replaces any items with a grey loading label and hides the more panel; INVISIBLE keeps
        // its space so the row does not reflow.
        imagePanel.removeAllViews();
        TextView textView = new TextView(context);
        LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        textView.setPadding(itemPadding, itemPadding, itemPadding, itemPadding);
        textView.setText(R.string.loading_default_text);
        textView.setTextColor(resources.getColor(R.color.grey_text_color));
        imagePanel.addView(textView, params);
        moreElementsPanel.setVisibility(View.INVISIBLE);

        dataLoaded = false;
    }

    /**
     * Same as showLoading but with the no-data text.
     */
    public void showEmpty() {
        imagePanel.removeAllViews();
        TextView textView = new TextView(context);
        LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        textView.setPadding(itemPadding, itemPadding, itemPadding, itemPadding);
        textView.setText(R.string.nodata_default_text);
        textView.setTextColor(resources.getColor(R.color.grey_text_color));
        imagePanel.addView(textView, params);
        moreElementsPanel.setVisibility(View.INVISIBLE);

        dataLoaded = false;
    }

    final void refreshItems() {
        imagePanel.removeAllViews();
        if (maxItemCount > 0 && adapter != null) {
            // Draws the first min(count, maxItemCount) items, e.g. 12 items with room for 7 shows
            // 7; the more panel becomes visible whenever this branch runs, even if every item fits
            // or the adapter is empty.
            int defaultCount = Math.min(adapter.getCount(), maxItemCount);
            for (int i = 0; i < defaultCount; i++) {
                View v = adapter.getView(i, imagePanel, itemWidth, itemSpacing);
                imagePanel.addView(v);
                // ItemClickListener reads this index tag back to report the position.
                v.setTag(R.id.view_index_tag_id, i);
                v.setOnClickListener(itemClickListener);
            }
            moreElementsPanel.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Base class for data sources: subclasses supply views and the count and also receive item and
     * more clicks, while the built-in observable lets notifyDataSetChanged trigger refreshItems on
     * each registered strip.
     */
    public static abstract class ImageListAdapter implements OnItemClickListener, OnMoreClickListener {
        private final DataSetObservable dataSetObservable = new DataSetObservable();

        public void registerDataSetObserver(DataSetObserver observer) {
            dataSetObservable.registerObserver(observer);
        }

        public void unregisterDataSetObserver(DataSetObserver observer) {
            dataSetObservable.unregisterObserver(observer);
        }

        public void notifyDataSetChanged() {
            dataSetObservable.notifyChanged();
        }

        /**
         * The item size and the spacing before it are passed so the adapter applies them to its
         * own views; the strip adds no gap itself.
         */
        public abstract View getView(int position, ViewGroup parent, int itemWidth, int itemSpacing);

        public abstract int getCount();
    }

    private class ItemClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            // Unboxes the tag set in refreshItems; every view given this listener carries that
            // tag.
            int itemPos = (Integer) v.getTag(R.id.view_index_tag_id);
            if (adapter != null) {
                adapter.onItemClick(v, itemPos);
            }
        }
    }

    public static interface OnItemClickListener {
        public void onItemClick(View view, int itemPos);
    }

    public static interface OnMoreClickListener {
        public void onMoreClick(View listView);
    }

    /**
     * Registered by setAdapter; each change notification rebuilds the whole row.
     */
    private class ImageListDataObserver extends DataSetObserver {
        @Override
        public void onChanged() {
            refreshItems();
        }
    }
}
