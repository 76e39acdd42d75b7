/*
 * Pager adapter that records, for each position, the tag of the Fragment the base adapter
 * instantiates there, and drops it when that position is destroyed. findFragment uses this record
 * to fetch the Fragment from the FragmentManager. Subclasses still supply the items.
 */
package com.jaldezo.toolkit.util;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.ViewGroup;

/**
 * <p>Title: TaggedFragmentPagerAdapter.java</p>  
 * 记录每个位置上 Fragment 的 tag，以便按位置查找 Fragment.
 */
public abstract class TaggedFragmentPagerAdapter extends FragmentPagerAdapter
{
	private final FragmentManager           fragmentManager;
	private SparseArray<String>  fragmentTags;

	
	public TaggedFragmentPagerAdapter(FragmentManager fm)
	{
		super(fm);
		this.fragmentManager = fm;
		this.fragmentTags = new SparseArray<String>();
	}
	
	/**
	 * Remembers the tag of each Fragment that super.instantiateItem returns, keyed by position, so findFragment
	 * can look it up.
	 */
	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		Object obj = super.instantiateItem(container, position);
		if(obj instanceof Fragment){
			Fragment f = (Fragment)obj;
			fragmentTags.put(position,f.getTag());
		}
		return obj;
	}
	
	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		super.destroyItem(container, position, object);
		// Once destroyed, the position has no tag, so findFragment returns null until it is
		// instantiated again.
		fragmentTags.remove(position);
	}
	
	public Fragment findFragment(int position){
		String tag = fragmentTags.get(position);
		// Unknown positions and empty tags both give null without querying the manager.
		return !TextUtils.isEmpty(tag)?fragmentManager.findFragmentByTag(tag):null;
	}
}
