/*
 * Recycling image view used as one page of the focus pager, holding a reference to that pager's
 * adapter.
 */
package com.norrirex.shaishai.ui.hold.recommand;

import android.content.Context;

import com.jaldezo.toolkit.util.image.ImageWorker;
import com.jaldezo.toolkit.util.image.RecyclingImageView;

class FocusImageView extends RecyclingImageView
{

	final FocusView.FocusPagerAdapter adapter;

	FocusImageView(FocusView.FocusPagerAdapter adapter, Context context)
	{
		super(context);
		this.adapter = adapter;
	}

	@Override
	protected void onDetachedFromWindow()
	{
		super.onDetachedFromWindow();
		// Stops any image work still queued for this view once it leaves the window.
		ImageWorker.cancelWork(this);
	}

}
