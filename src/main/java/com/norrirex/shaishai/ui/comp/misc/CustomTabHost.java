/*
 * Builds a row of equal-width text tabs separated by divider images and tracks which tab is
 * selected. setTitles or setTitlesWithData rebuilds the row and selects the first tab; the
 * selected tab gets the accent text color and a visible status bar, the others the grey color with
 * the bar hidden. Each tab view stores a holder for its title and bar, its position and optionally
 * a data object in view tags. User taps change the selection and notify the listener, while
 * programmatic selection does not.
 */
package com.norrirex.shaishai.ui.comp.misc;

import android.content.Context;
import android.content.res.Resources;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norrirex.shaishai.R;
import com.jaldezo.toolkit.util.ArrayUtils;

import java.util.ArrayList;

public class CustomTabHost extends LinearLayout {

    private Context context;
    private Resources resources;
    private LayoutInflater inflater;

    private TabClickListener tabClickListener;
    private OnTabClickListener tabSelectListener;

    /**
     * Holds only the tab views, not the dividers, so a tab's index here differs from its child
     * index: tab 2 is child 4.
     */
    private ArrayList<View> tabViews;

    /**
     * -1 means no tab is selected, as after a rebuild with an empty name array.
     */
    private int selectedIndex = -1;
    private int dividerWidth;
    /**
     * ARGB text colors applied to unselected and selected tab titles.
     */
    private int normalTextColor= 0xFFB0B0B0;
    private int selectedTextColor = 0xFFFE6D50;

    public CustomTabHost(Context context) {
        super(context);
        initView(context, null);
    }

    public CustomTabHost(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context, attrs);
    }

    private void initView(Context context, AttributeSet attrs) {
        tabViews = new ArrayList<View>();

        this.context = context;
        resources = context.getResources();
        inflater = LayoutInflater.from(context);

        tabClickListener = new TabClickListener();
        dividerWidth = resources.getDimensionPixelSize(R.dimen.common_divider_width);

        setPadding(0, 0, 0, 0);
    }

    /**
     * Out-of-range indices are ignored silently; a valid index restyles the tabs but does not call
     * the OnTabClickListener.
     */
    public void setSelectedIndex(int index) {
        if (index >= 0 && index < tabViews.size()) {
            setSelectedIndexInternal(index);
        }
    }

    public int getSelectedIndex() {
        return selectedIndex;
    }

    /**
     * Clears the row and the selection before rebuilding; three names give the children tab,
     * divider, tab, divider, tab, and tab 0 is then selected.
     */
    public void setTitles(CharSequence[] names) {
        this.removeAllViews();
        tabViews.clear();
        selectedIndex = -1;
        // With an empty names array the row stays empty and selectedIndex stays -1.
        if (!ArrayUtils.isEmptyArray(names)) {
            int count = names.length;
            for (int i = 0; i < count; i++) {
                View v = createTabView(i, names[i]);
                tabViews.add(v);
                addView(v);

                if (i != count - 1) {
                    View v2 = createDivider();
                    addView(v2);
                }
            }
            setSelectedIndex(0);
        }
    }

    /**
     * Like setTitles, but data[i] is stored on tab i; with 4 names and 2 data items only tabs 0
     * and 1 get data, and data beyond the name count is ignored.
     */
    public void setTitlesWithData(CharSequence[] names, Object[] data) {
        removeAllViews();
        tabViews.clear();
        selectedIndex = -1;
        if (!ArrayUtils.isEmptyArray(names)) {
            int size = names.length;
            // A null data array counts as empty, so no tab gets data.
            int dataCount = data == null ? 0 : data.length;
            for (int i = 0; i < size; i++) {
                View v = createTabView(i, names[i]);
                tabViews.add(v);
                addView(v);

                if (i != size - 1) {
                    View v2 = createDivider();
                    addView(v2);
                }

                if (i < dataCount) {
                    v.setTag(R.id.view_data_tag_id, data[i]);
                }
            }
            setSelectedIndex(0);
        }
    }

    /**
     * Returns null for an out-of-range index or for a tab with no data attached.
     */
    public Object getTabData(int index) {
        if (index >= 0 && index < tabViews.size()) {
            return tabViews.get(index).getTag(R.id.view_data_tag_id);
        }
        return null;
    }

    public void setOnTabClickListener(OnTabClickListener listener) {
        tabSelectListener = listener;
    }

    public int getTabCount() {
        return tabViews.size();
    }

    public View getCurrentTab() {
        return selectedIndex >= 0 ? tabViews.get(selectedIndex) : null;
    }

    /**
     * Callers must pass a valid index; it resets the old tab's style before styling the new one,
     * and passing the current index changes nothing.
     */
    private void setSelectedIndexInternal(int index) {
        if (index != selectedIndex) {
            int oldSelectedIndex = selectedIndex;
            selectedIndex = index;
            if (oldSelectedIndex >= 0) {
                TabViewHolder holder = (TabViewHolder) tabViews.get(oldSelectedIndex).getTag();
                holder.titleView.setTextColor(normalTextColor);
                holder.statusBarView.setVisibility(View.INVISIBLE);
            }

            TabViewHolder holder = (TabViewHolder) tabViews.get(index).getTag();
            holder.titleView.setTextColor(selectedTextColor);
            holder.statusBarView.setVisibility(View.VISIBLE);
        }
    }

    private View createTabView(final int index, CharSequence title) {
        // Inflated without attaching, so the layout's own params exist but can be overwritten
        // below before addView.
        View view = inflater.inflate(R.layout.custom_tab_item, this, false);
        TabViewHolder holder = new TabViewHolder();
        holder.titleView = (TextView) view.findViewById(R.id.text_custom_tab_title);
        holder.statusBarView = (ImageView) view.findViewById(R.id.image_custom_tab_status_bar);
        holder.titleView.setText(title);
        holder.titleView.setTextColor(normalTextColor);
        view.setTag(holder);
        view.setTag(R.id.view_index_tag_id, index);

        // The params are forced to width 0 with weight 1, so every tab shares the row width
        // equally whatever the item layout declares.
        LayoutParams params = (LayoutParams) view.getLayoutParams();
        if (params == null) {
            params = new LayoutParams(0, LayoutParams.WRAP_CONTENT);
            params.weight = 1;
        } else {
            params.width = 0;
            params.height = LayoutParams.WRAP_CONTENT;
            params.weight = 1;
        }
        view.setLayoutParams(params);
        view.setOnClickListener(tabClickListener);
        return view;
    }

    private View createDivider() {
        ImageView imageView = new ImageView(context);
        // Dividers have a fixed width from common_divider_width and are vertically centered.
        LayoutParams params = new LayoutParams(dividerWidth, LayoutParams.WRAP_CONTENT);
        params.gravity = Gravity.CENTER_VERTICAL;
        imageView.setLayoutParams(params);
        imageView.setImageResource(R.drawable.custom_tab_spliter);
        return imageView;
    }

    private static class TabViewHolder {
        public TextView titleView;
        public ImageView statusBarView;
    }

    /**
     * Tapping the tab that is already selected does nothing, so the listener only hears real
     * changes.
     */
    private class TabClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            int clickedIndex = (Integer) v.getTag(R.id.view_index_tag_id);
            if (clickedIndex != selectedIndex) {
                setSelectedIndexInternal(clickedIndex);
                if (tabSelectListener != null) {
                    tabSelectListener.onTabClick(v, selectedIndex);
                }
            }
        }
    }

    public static interface OnTabClickListener {
        void onTabClick(View view, int index);
    }
}
