/*
 * Shows one photo in a zoomable gesture view, decoded no larger than the bounds given to
 * newInstance. The path and bounds travel in the fragment arguments. They are read in onCreate and
 * used in onActivityCreated, where the hosting activity must provide an image worker and may also
 * receive image clicks. When the bitmap arrives, the scale type is chosen by comparing the
 * bitmap's shape with the screen orientation.
 */
package com.norrirex.shaishai.ui.feed.publish;

import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.polites.android.GestureImageView;
import com.norrirex.shaishai.R;
import com.jaldezo.toolkit.util.image.ImageDecoder;
import com.jaldezo.toolkit.util.image.ImageWorker;
import com.jaldezo.toolkit.util.image.ImageWorkerWrapper;

public class PhotoPreviewFragment extends Fragment {
	
	private String photoPath = null;
	private int photoWidth = 0;
	private int photoHeight = 0;
	
	private ImageWorker imageWorker;
	private ImageLoadListener imageLoadListener;
	private Handler handler;
	
	GestureImageView imageView;
	OnPreviewImageClickListener clickCallback;
	
	/**
	 * Arguments survive fragment recreation, so a restored page reloads the same photo within the
	 * same bounds.
	 */
	public static PhotoPreviewFragment newInstance(String photoPath, int maxWidth, int maxHeight) {
		PhotoPreviewFragment fragment = new PhotoPreviewFragment();
		Bundle args = new Bundle();
		args.putString("extra_photo_data", photoPath);
		args.putInt("extra_photo_width", maxWidth);
		args.putInt("extra_photo_height", maxHeight);
		fragment.setArguments(args);
		return fragment;
	}

	// Reads the photo path and size from the arguments
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle args = getArguments();
		if (args != null) {
			photoPath = args.getString("extra_photo_data");
			photoWidth = args.getInt("extra_photo_width");
			photoHeight = args.getInt("extra_photo_height");
		}
		// The handler is created here, so resetDelayed works only after onCreate.
		handler = new Handler();
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.feed_pick_photo_preview_fragment, container, false);
		imageView = (GestureImageView) view.findViewById(R.id.image_feed_pick_photo_priview);
		imageView.setGestureImageViewListener(new PreviewScaleListener(this));
		return view;
	}
	
	// Loads the photo through the image worker of the hosting activity
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		FragmentActivity activity = getActivity();
		try {
			// The cast fails at once with a message naming the activity when the host offers no
			// image worker.
			ImageWorkerWrapper parent = (ImageWorkerWrapper) activity;
			imageWorker = parent.getImageWorker();
			imageWorker.setExitTasksEarly(false);
		} catch (ClassCastException e) {
			throw new ClassCastException(activity.toString() + " must implement ImageWorkerWrapper");
		}
		// The click callback is optional; without it, clickCallback stays null.
		if (OnPreviewImageClickListener.class.isInstance(activity)) {
			clickCallback = (OnPreviewImageClickListener) activity;
		}
		if (imageWorker != null) {
			// One listener is created and reused if the view is created again.
			if (imageLoadListener == null) {
				imageLoadListener = new ImageLoadListener();
			}
			ImageDecoder.ImageRequest request = new ImageDecoder.ImageRequest(photoPath, photoWidth, photoHeight);
			imageWorker.loadImage(request, imageView, imageLoadListener);
		}
		imageView.setOnClickListener(new PreviewClickListener(this));
	}
	
	// Cancels the pending load and releases the drawable
	@Override
	public void onDestroy() {
		super.onDestroy();
		if (imageView != null) {
			ImageWorker.cancelWork(imageView);
			imageView.setImageDrawable(null);
		}
	}
	
	/**
	 * Clear the padding of the image and reset the image view.
	 */
	public void resetImage() {
		if (imageView != null) {
			imageView.setPadding(0, 0, 0, 0);
			imageView.reset();
		}
	}
	
	/**
	 * Reset the image after the given delay.
	 */
	public void resetDelayed(int delayMillis) {
		handler.postDelayed(new ReloadRunnable(this), delayMillis);
	}
	
	public interface OnPreviewImageClickListener {
		
		public void OnPreviewImageClick(View v);
	}

	
	private class ImageLoadListener extends ImageWorker.ImageLoadListener {

		@Override
		public void onImageLoaded(ImageView imageView, BitmapDrawable drawable) {
			// Skips the adjustment once the fragment is detached, since getResources needs an
			// attached fragment.
			if (isAdded()) {
				int orientation = getResources().getConfiguration().orientation;
				Bitmap bitmap = drawable.getBitmap();
				// A square bitmap counts as landscape, because only a height greater than the
				// width gives portrait.
				int bitmapOrientation = bitmap.getHeight() > bitmap.getWidth()
						? Configuration.ORIENTATION_PORTRAIT : Configuration.ORIENTATION_LANDSCAPE;
				// Matching shapes fill the view with CENTER_CROP, and a mismatch uses
				// CENTER_INSIDE to show the whole photo; for example, a 3000x4000 photo is cropped
				// on a portrait screen but fitted on a landscape one.
				if (orientation == bitmapOrientation) {
					imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
				} else {
					imageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
				}
			}
		}
	}
}
