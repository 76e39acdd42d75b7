/*
 * Handles page selection in the focus pager, which wraps its real pages with one extra page at
 * each end so the pages loop. Landing on either extra page jumps without animation to the matching
 * real page. Landing on a real page updates the indicator and caption and restarts the carousel.
 */
package com.norrirex.shaishai.ui.hold.recommand;

import android.support.v4.view.ViewPager;

import com.norrirex.shaishai.entity.HomeData;

class FocusPageChangeListener extends ViewPager.SimpleOnPageChangeListener

{

	final FocusView focusView;

	FocusPageChangeListener(FocusView focusView)
	{
		this.focusView = focusView;
	}

	@Override
	public void onPageSelected(int position)
	{
		FocusView.FocusPagerAdapter adapter = (FocusView.FocusPagerAdapter) focusView.pager
				.getAdapter();
		if (adapter != null)
		{
			int count = adapter.getCount();
			if (position == 0)
			{
				// move to the last of real data
				focusView.pager.setCurrentItem(count - 2, false);
			}
			else if (position == count - 1)
			{
				// move to the first of real data
				focusView.pager.setCurrentItem(1, false);
			}
			else
			{
				focusView.stateBar.setSelectedIndex(position - 1);

				HomeData.FocusItem item = (HomeData.FocusItem) adapter
						.getItem(position);
				focusView.titleView.setText(item.getDescription());

				focusView.restartCarousel();
			}
		}
	}

}
