/*
 * Hosts three ranking pages in a ViewPager under a CustomTabHost with three titles. The adapter is
 * built once the activity exists. It creates ModelRankListFragment, VipRankListFragment and
 * RomanticRankListFragment for positions 0 to 2 as child fragments, taking the page count from the
 * tab host. Tab clicks and page changes go to RankTabListener and RankPageListener, which both
 * receive this fragment. Activity results are forwarded to each child fragment, and when the view
 * is destroyed the activity's image worker is resumed and its cache cleared.
 */
package com.norrirex.shaishai.ui.hold.rank;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.norrirex.shaishai.R;
import com.norrirex.shaishai.ui.comp.misc.CustomTabHost;
import com.jaldezo.toolkit.util.image.ImageWorker;
import com.jaldezo.toolkit.util.image.ImageWorkerWrapper;

import java.util.List;

public class RankListFragment extends Fragment {
	CustomTabHost tabHoster;
	ViewPager pager;
	private RankPagerAdapter pagerAdapter;
	
	/**
	 * The number of neighbouring pages the pager keeps alive. It is restored from saved state
	 * under state_off_page_limit and defaults to 1.
	 */
	int offscreenPageLimit = 1;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (savedInstanceState != null) {
			offscreenPageLimit = savedInstanceState.getInt("state_off_page_limit", 1);
		} else {
			offscreenPageLimit = 1;
		}
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.hold_rank, container, false);
		
		tabHoster = (CustomTabHost) view.findViewById(R.id.tabhost_rank_list);
		pager     = (ViewPager) view.findViewById(R.id.pager_rank_list);
		
		tabHoster.setTitles(new String[]{"美女榜", "公子榜", "粉丝榜"});
		tabHoster.setOnTabClickListener(new RankTabListener(this));
		
		// Never below 1, so a saved 0 still keeps one page on each side.
		pager.setOffscreenPageLimit(Math.max(offscreenPageLimit, 1));
		pager.setOnPageChangeListener(new RankPageListener(this));
		
		return view;
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		
		pagerAdapter = new RankPagerAdapter(getChildFragmentManager(), tabHoster.getTabCount());
		pager.setAdapter(pagerAdapter);
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		
		List<Fragment> frags = getChildFragmentManager().getFragments();
		// getFragments() can return null when no child fragment exists yet, which is why it is
		// checked.
		if (frags == null) return;
		for (Fragment frag : frags) {
			frag.onActivityResult(requestCode, resultCode, data);
		}
	}
	
	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putInt("state_off_page_limit", offscreenPageLimit);
	}
	
	@Override
	public void onDestroyView() {
		super.onDestroyView();
		FragmentActivity fa = getActivity();
		// Only an activity that implements ImageWorkerWrapper has a worker; other activities skip
		// this cleanup.
		if (fa instanceof ImageWorkerWrapper) {
			ImageWorker worker = ((ImageWorkerWrapper)fa).getImageWorker();
			worker.setPauseWork(false);
			worker.clearCache();
		}
	}
	
	private static class RankPagerAdapter extends FragmentPagerAdapter {
		private int pageCount;
		
		public RankPagerAdapter(FragmentManager fm, int pages) {
			super(fm);
			pageCount = pages;
		}

		@Override
		public Fragment getItem(int position) {
			return position == 0 ? new ModelRankListFragment() :
				(position == 1 ? new VipRankListFragment() :
					(position == 2 ? new RomanticRankListFragment() :
						null));
		}

		@Override
		public int getCount() {
			return pageCount;
		}
		
	}
	
	
}
