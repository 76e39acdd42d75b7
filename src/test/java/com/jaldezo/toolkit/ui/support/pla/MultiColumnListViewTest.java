/*
 * Robolectric test of a three-column waterfall list wrapped in a pull-to-refresh view. An adapter
 * of five fixed-height views is attached and the activity is laid out. Each child's left, top and
 * width are then compared with the placement that shortest-column-first would give.
 */
package com.jaldezo.toolkit.ui.support.pla;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.jaldezo.toolkit.ResourceIds;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** A waterfall list puts its adapter's items side by side in the configured number of columns. */
@RunWith(RobolectricTestRunner.class)
public class MultiColumnListViewTest {

	@Test
	public void laysItemsOutInTheConfiguredColumns() {
		Activity activity = Robolectric.setupActivity(Activity.class);
		AttributeSet attrs = Robolectric.buildAttributeSet()
				.addAttribute(ResourceIds.Attr.plaColumnNumber, "3").build();
		// The column count comes in through the wrapper's attributes. The list under test is the
		// wrapper's refreshable view.
		PullToRefreshMultiColumnListView ptr = new PullToRefreshMultiColumnListView(activity, attrs);
		final MultiColumnListView list = ptr.getRefreshableView();
		final int[] heights = {100, 50, 80, 40, 60};
		list.setAdapter(new BaseAdapter() {
			public int getCount() { return heights.length; }
			public Object getItem(int position) { return position; }
			public long getItemId(int position) { return position; }
			public View getView(int position, View convertView, ViewGroup parent) {
				View view = new View(parent.getContext());
				// Each item view asks the list for its column width, so the widths checked below
				// come from the list itself.
				view.setLayoutParams(new ViewGroup.LayoutParams(((MultiColumnListView) parent).getColumnWidth(position), heights[position]));
				return view;
			}
		});
		activity.setContentView(ptr);
		shadowOf(Looper.getMainLooper()).idle();

		// Child 0 of the list is read as the group holding the item views in adapter order.
		ViewGroup columns = (ViewGroup) list.getChildAt(0);
		int width = list.getWidth() / 3;
		assertEquals(width, list.getColumnWidth(0));
		// Each item goes to the column that is shortest so far (ties: leftmost).
		int[][] expected = {{0, 0}, {width, 0}, {2 * width, 0}, {width, 50}, {2 * width, 80}};
		// Items 0-2 (heights 100, 50, 80) open columns 0-2 at top 0. Item 3 (40) goes to column 1,
		// the shortest at 50, which then reaches 90. Item 4 then goes to column 2, now the
		// shortest at 80.
		for (int i = 0; i < expected.length; i++) {
			View item = columns.getChildAt(i);
			assertEquals(expected[i][0], item.getLeft());
			assertEquals(expected[i][1], item.getTop());
			assertEquals(width, item.getWidth());
		}
	}
}
