/*
 * Lays out an adapter's items in equal-width columns inside a vertical scroll view. Data flows
 * from the adapter through fillItems, which runs inside onMeasure only when the observer has
 * flagged a change or the column width has moved. fillItems binds every position with getView and
 * keeps the results in itemViews and itemTypes, parallel lists indexed by adapter position. The
 * inner Columns group then measures each child at item width and stacks it under the shortest
 * column, and the ScrollView scrolls that single child. The column count follows the current
 * orientation.
 */
package com.jaldezo.toolkit.ui.support.pla;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.TypedArray;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ScrollView;

import com.jaldezo.toolkit.ResourceIds;

import java.util.ArrayList;

/**
 * Vertically scrolling list that lays its adapter's items out in columns of equal width, each
 * item going to the column that is shortest so far (a waterfall). The adapter's getView gets
 * this view as its parent. Item views are kept and handed back as convertView when the data
 * changes.
 */
public class MultiColumnListView extends ScrollView {
	/**
	 * The ScrollView's only child; holds the item views in adapter order.
	 */
	private final Columns columns;
	/**
	 * itemViews and itemTypes always have the same length; entry i is the view and view type last
	 * bound for position i.
	 */
	private final ArrayList<View> itemViews = new ArrayList<View>();
	private final ArrayList<Integer> itemTypes = new ArrayList<Integer>();
	private int columnNumber = 2;
	private int landscapeColumnNumber = 2;
	private int columnPaddingLeft;
	private int columnPaddingRight;
	/**
	 * Full column width in pixels, column paddings included; zero until the first measure.
	 */
	private int columnWidth;
	private ListAdapter adapter;
	/**
	 * Set by the observer and cleared when fillItems runs, so binding happens in the next measure
	 * pass and not at notify time.
	 */
	private boolean dataChanged;
	private final DataSetObserver observer = new DataSetObserver() {
		@Override
		public void onChanged() {
			dataChanged = true;
			requestLayout();
		}

		@Override
		public void onInvalidated() {
			onChanged();
		}
	};

	public MultiColumnListView(Context context) {
		this(context, null);
	}

	public MultiColumnListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		if (attrs != null) {
			TypedArray ta = context.obtainStyledAttributes(attrs, ResourceIds.Styleable.MultiColumnListView);
			try {
				columnNumber = ta.getInt(ResourceIds.Styleable.MultiColumnListView_plaColumnNumber, 2);
				// Defaults to the portrait count just read, so setting only plaColumnNumber
				// applies to both orientations.
				landscapeColumnNumber = ta.getInt(ResourceIds.Styleable.MultiColumnListView_plaLandscapeColumnNumber, columnNumber);
				columnPaddingLeft = ta.getDimensionPixelSize(ResourceIds.Styleable.MultiColumnListView_plaColumnPaddingLeft, 0);
				columnPaddingRight = ta.getDimensionPixelSize(ResourceIds.Styleable.MultiColumnListView_plaColumnPaddingRight, 0);
			} finally {
				ta.recycle();
			}
		}
		columns = new Columns(context);
		addView(columns, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
	}

	public void setAdapter(ListAdapter adapter) {
		if (this.adapter != null) {
			this.adapter.unregisterDataSetObserver(observer);
		}
		this.adapter = adapter;
		// Old views are removed without a layout request; the observer call below requests one.
		columns.removeAllViewsInLayout();
		itemViews.clear();
		itemTypes.clear();
		if (adapter != null) {
			adapter.registerDataSetObserver(observer);
		}
		// Called even for a null adapter, so the next measure rebinds with a count of zero.
		observer.onChanged();
	}

	public ListAdapter getAdapter() {
		return adapter;
	}

	public int getColumnCount() {
		return getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE
				? landscapeColumnNumber : columnNumber;
	}

	/** Width of the item at position, which is that of its column less the column paddings. */
	public int getColumnWidth(int position) {
		return columnWidth - columnPaddingLeft - columnPaddingRight;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = MeasureSpec.getSize(widthMeasureSpec) - getPaddingLeft() - getPaddingRight();
		// Example: 720 px wide with 20 px padding on each side and 2 columns gives (720 - 40) / 2
		// = 340; Math.max avoids dividing by a zero count.
		int newColumnWidth = width / Math.max(1, getColumnCount());
		// A width change, for instance when a rotation changes the column count, also rebinds, so
		// getView sees the new getColumnWidth.
		if (dataChanged || newColumnWidth != columnWidth) {
			columnWidth = newColumnWidth;
			dataChanged = false;
			fillItems();
		}
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}

	/** Binds every position, handing each its previous view back when the type still fits. */
	private void fillItems() {
		int count = adapter != null ? adapter.getCount() : 0;
		for (int i = 0; i < count; i++) {
			int type = adapter.getItemViewType(i);
			// The previous view is offered as convertView only when it was bound for the same view
			// type.
			View old = i < itemViews.size() && itemTypes.get(i) == type ? itemViews.get(i) : null;
			View view = adapter.getView(i, old, this);
			// New positions are appended; an existing position is swapped only when the adapter
			// returned a different view object, so a reused view keeps its place in columns.
			if (i >= itemViews.size()) {
				itemViews.add(view);
				itemTypes.add(type);
				columns.add(view, i);
			} else if (view != itemViews.get(i)) {
				columns.removeViewInLayout(itemViews.get(i));
				itemViews.set(i, view);
				itemTypes.set(i, type);
				columns.add(view, i);
			}
		}
		// Drops trailing views when the adapter shrank, keeping both lists at count entries.
		while (itemViews.size() > count) {
			columns.removeViewInLayout(itemViews.remove(itemViews.size() - 1));
			itemTypes.remove(itemTypes.size() - 1);
		}
		// The items went in without a layout request, so the columns must not reuse their last measure.
		columns.forceLayout();
	}

	/** The one child of the ScrollView: measures the items at column width and stacks them. */
	private class Columns extends ViewGroup {
		private int[] lefts = new int[0];
		private int[] tops = new int[0];

		Columns(Context context) {
			super(context);
		}

		void add(View view, int index) {
			ViewGroup.LayoutParams lp = view.getLayoutParams();
			addViewInLayout(view, index, lp != null ? lp : generateDefaultLayoutParams(), true);
		}

		@Override
		protected LayoutParams generateDefaultLayoutParams() {
			return new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		}

		@Override
		protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
			int count = getChildCount();
			// Running height of each column, all starting at zero.
			int[] heights = new int[Math.max(1, getColumnCount())];
			lefts = new int[count];
			tops = new int[count];
			// Every item is measured at exactly the item width; its height is fixed when the
			// layout params give one, otherwise unbounded.
			int itemWidth = MeasureSpec.makeMeasureSpec(getColumnWidth(0), MeasureSpec.EXACTLY);
			for (int i = 0; i < count; i++) {
				View child = getChildAt(i);
				int lpHeight = child.getLayoutParams().height;
				child.measure(itemWidth, lpHeight >= 0 ? MeasureSpec.makeMeasureSpec(lpHeight, MeasureSpec.EXACTLY)
						: MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
				int column = 0;
				// Picks the shortest column, ties going to the lowest index, e.g. heights {300,
				// 250, 250} send the item to column 1.
				for (int c = 1; c < heights.length; c++) {
					if (heights[c] < heights[column]) {
						column = c;
					}
				}
				// Example: columnWidth 340, left padding 8, column 1 gives left 348.
				lefts[i] = column * columnWidth + columnPaddingLeft;
				tops[i] = heights[column];
				heights[column] += child.getMeasuredHeight();
			}
			int height = 0;
			for (int h : heights) {
				height = Math.max(height, h);
			}
			// The height is that of the tallest column, so the scroll range reaches the end of the
			// longest one.
			setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), height);
		}

		@Override
		protected void onLayout(boolean changed, int l, int t, int r, int b) {
			// Bounded by both counts so a child added since the last measure cannot index past the
			// arrays.
			for (int i = 0; i < getChildCount() && i < lefts.length; i++) {
				View child = getChildAt(i);
				child.layout(lefts[i], tops[i], lefts[i] + child.getMeasuredWidth(), tops[i] + child.getMeasuredHeight());
			}
		}
	}
}
