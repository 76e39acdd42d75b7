/*
 * Binds background image loads to ImageViews. loadImage tries the memory cache, then keeps a
 * running task for the same request key, and otherwise cancels the view's old task, tags the view
 * with a new LoadTask, shows the loading image and starts the task on the thread pool. The task
 * waits while work is paused, calls the subclass's processBitmap and caches the result. On the UI
 * thread it sets the result only if the view still carries that same task. The view tag is the
 * single link between a view and its pending load.
 */
package com.jaldezo.toolkit.util.image;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.TransitionDrawable;
import android.os.AsyncTask;
import android.support.v4.app.FragmentManager;
import android.widget.ImageView;

import com.jaldezo.toolkit.ResourceIds;

import java.lang.ref.WeakReference;

/**
 * Loads images off the UI thread into ImageViews: shows the loading image meanwhile, fades the
 * result in and keeps it in an ImageCache. Subclasses say how a request becomes a bitmap.
 */
public abstract class ImageWorker {
	private static final int FADE_IN_TIME = 200;

	protected final Context context;
	protected final Resources resources;
	private ImageCache imageCache;
	private int loadingResId;
	private Bitmap loadingBitmap;
	private boolean fadeIn = true;
	private boolean exitTasksEarly = false;
	private boolean pauseWork = false;
	private final Object pauseLock = new Object();

	/**
	 * Told when an image has been set on its view.
	 */
	public static abstract class ImageLoadListener {
		public abstract void onImageLoaded(ImageView imageView, BitmapDrawable drawable);
	}

	protected ImageWorker(Context context) {
		// The application context is kept, so the worker doesn't hold on to the screen that was
		// passed in.
		this.context = context.getApplicationContext();
		this.resources = context.getResources();
	}

	/** Runs in the background; null when the image can't be had. */
	protected abstract Bitmap processBitmap(ImageDecoder.ImageRequest request);

	protected ImageCache getImageCache() {
		return imageCache;
	}

	public void loadImage(ImageDecoder.ImageRequest request, ImageView imageView) {
		loadImage(request, imageView, null);
	}

	public void loadImage(ImageDecoder.ImageRequest request, ImageView imageView, ImageLoadListener listener) {
		// The key is url@widthxheight, for example "a.png@100x100", so the same URL at another
		// size is a separate cache entry.
		BitmapDrawable cached = imageCache != null ? imageCache.getBitmapFromMemCache(request.getKey()) : null;
		LoadTask running = getTask(imageView);
		if (cached != null) {
			cancelWork(imageView);
			imageView.setImageDrawable(cached);
			if (listener != null) {
				listener.onImageLoaded(imageView, cached);
			}
			return;
		}
		// For the same key the running task keeps going and only its listener is swapped, so
		// asking twice doesn't start a second load.
		if (running != null && running.request.getKey().equals(request.getKey())) {
			running.listener = listener;
			return;
		}
		cancelWork(imageView);
		LoadTask task = new LoadTask(request, imageView, listener);
		// cancelWork, getTask and the task's own delivery check all read this tag.
		imageView.setTag(ResourceIds.Id.imagework_bitmap_loaded_listener, task);
		// A resource id wins over a bitmap; with neither, the view is cleared while loading.
		if (loadingResId != 0) {
			imageView.setImageResource(loadingResId);
		} else {
			imageView.setImageDrawable(loadingBitmap != null ? new BitmapDrawable(resources, loadingBitmap) : null);
		}
		task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
	}

	public void setLoadingImage(int resId) {
		loadingResId = resId;
		loadingBitmap = null;
	}

	public void setLoadingImage(Bitmap bitmap) {
		loadingResId = 0;
		loadingBitmap = bitmap;
	}

	public void addImageCache(FragmentManager fragmentManager, ImageCache.ImageCacheParams cacheParams) {
		imageCache = ImageCache.getInstance(fragmentManager, cacheParams);
	}

	public void setFadeIn(boolean fadeIn) {
		this.fadeIn = fadeIn;
	}

	/** While true, running loads deliver nothing and new ones stop before their work. */
	public void setExitTasksEarly(boolean exitTasksEarly) {
		this.exitTasksEarly = exitTasksEarly;
		// Unpausing wakes any waiting tasks, so they see the exit flag and return at once.
		setPauseWork(false);
	}

	/** While paused, loads wait before their work (e.g. during a fling). */
	public void setPauseWork(boolean pauseWork) {
		synchronized (pauseLock) {
			this.pauseWork = pauseWork;
			if (!pauseWork) {
				pauseLock.notifyAll();
			}
		}
	}

	/** Stops the load pending for this view, if any. */
	public static void cancelWork(ImageView imageView) {
		LoadTask task = getTask(imageView);
		if (task != null) {
			// cancel(true) also interrupts a task waiting on pauseLock, and that task then returns
			// null.
			task.cancel(true);
			imageView.setTag(ResourceIds.Id.imagework_bitmap_loaded_listener, null);
		}
	}

	public void clearMemoryCache() {
		if (imageCache != null) {
			imageCache.clearMemory();
		}
	}

	public void clearCache() {
		clearMemoryCache();
		trimDisk(true);
	}

	/** Keeps the disk cache within its size limit. */
	public void flushCache() {
		trimDisk(false);
	}

	public void closeCache() {
		flushCache();
		imageCache = null;
	}

	/**
	 * The cache is captured first, so closeCache setting the field to null doesn't affect a trim
	 * already queued.
	 */
	private void trimDisk(final boolean all) {
		final ImageCache cache = imageCache;
		if (cache != null) {
			AsyncTask.THREAD_POOL_EXECUTOR.execute(new Runnable() {
				@Override
				public void run() {
					cache.trimDisk(all);
				}
			});
		}
	}

	private static LoadTask getTask(ImageView imageView) {
		Object tag = imageView != null ? imageView.getTag(ResourceIds.Id.imagework_bitmap_loaded_listener) : null;
		return tag instanceof LoadTask ? (LoadTask) tag : null;
	}

	private class LoadTask extends AsyncTask<Void, Void, BitmapDrawable> {
		final ImageDecoder.ImageRequest request;
		/**
		 * Weak, so a pending load doesn't keep a discarded view alive.
		 */
		final WeakReference<ImageView> viewRef;
		ImageLoadListener listener;

		LoadTask(ImageDecoder.ImageRequest request, ImageView imageView, ImageLoadListener listener) {
			this.request = request;
			this.viewRef = new WeakReference<ImageView>(imageView);
			this.listener = listener;
		}

		@Override
		protected BitmapDrawable doInBackground(Void... params) {
			synchronized (pauseLock) {
				// Cancellation is checked again after each wake-up, so a cancelled task stops
				// waiting.
				while (pauseWork && !isCancelled()) {
					try {
						pauseLock.wait();
					} catch (InterruptedException e) {
						return null;
					}
				}
			}
			if (isCancelled() || exitTasksEarly) {
				return null;
			}
			Bitmap bitmap = processBitmap(request);
			if (bitmap == null) {
				return null;
			}
			BitmapDrawable drawable = new BitmapDrawable(resources, bitmap);
			// Read once into a local, as closeCache may set the field to null meanwhile.
			ImageCache cache = imageCache;
			if (cache != null) {
				cache.addBitmapToMemCache(request.getKey(), drawable);
			}
			return drawable;
		}

		@Override
		protected void onPostExecute(BitmapDrawable drawable) {
			ImageView imageView = viewRef.get();
			// Drops the result if the view was collected, now belongs to another task, or loads
			// are being abandoned.
			if (imageView == null || getTask(imageView) != this || isCancelled() || exitTasksEarly) {
				return;
			}
			// The tag is cleared even when the load failed, so a later loadImage with the same
			// request starts a new task.
			imageView.setTag(ResourceIds.Id.imagework_bitmap_loaded_listener, null);
			if (drawable == null) {
				return;
			}
			if (fadeIn) {
				// Fades from what the view shows, or from transparent when it shows nothing, over
				// FADE_IN_TIME, which is 200 ms.
				Drawable from = imageView.getDrawable() != null ? imageView.getDrawable() : new ColorDrawable(0);
				TransitionDrawable transition = new TransitionDrawable(new Drawable[] {from, drawable});
				imageView.setImageDrawable(transition);
				transition.startTransition(FADE_IN_TIME);
			} else {
				imageView.setImageDrawable(drawable);
			}
			if (listener != null) {
				listener.onImageLoaded(imageView, drawable);
			}
		}
	}
}
