package com.jaldezo.toolkit.util;

import android.support.v4.app.Fragment;
import android.support.v4.app.k;
import android.support.v4.app.q;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.ViewGroup;

/**
 * <p>Title: TaggedFragmentPagerAdapter.java</p>  
 * 记录每个位置上 Fragment 的 tag，以便按位置查找 Fragment.
 */
public abstract class TaggedFragmentPagerAdapter extends q
{
	private final k           fragmentManager;
	private SparseArray<String>  fragmentTags;

	
	public TaggedFragmentPagerAdapter(k fm)
	{
		super(fm);
		this.fragmentManager = fm;
		this.fragmentTags = new SparseArray<String>();
	}
	
	/**
	 * Remembers the tag of each Fragment that super.a returns, keyed by position, so findFragment
	 * can look it up.
	 */
	@Override
	public Object a(ViewGroup container, int position) {
		Object obj = super.a(container, position);
		if(obj instanceof Fragment){
			Fragment f = (Fragment)obj;
			fragmentTags.put(position,f.h());
		}
		return obj;
	}
	
	@Override
	public void a(ViewGroup container, int position, Object object) {
		super.a(container, position, object);
		// Drops the position's tag, so findFragment gives null for that position afterwards.
		fragmentTags.remove(position);
	}
	
	/**
	 * Gives null when no tag is recorded for the position or the tag is empty.
	 */
	public Fragment findFragment(int position){
		String tag = fragmentTags.get(position);
		return !TextUtils.isEmpty(tag)?fragmentManager.a(tag):null;
	}
}
