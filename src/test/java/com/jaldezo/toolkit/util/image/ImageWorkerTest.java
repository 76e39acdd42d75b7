/*
 * Robolectric tests of ImageLoaderImpl against a loopback HTTP server that answers every path with
 * the same 40x30 PNG. A test starts a load with loadImage, then spins the main looper until the
 * listener has stored a drawable. It reads the shown bitmap through any fade transition. Paths
 * starting with /slow block in the server on the release latch, so a load can be cancelled while
 * its request is still unanswered. tearDown opens the latch before stopping the server, so no
 * handler thread stays blocked.
 */
package com.jaldezo.toolkit.util.image;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.TransitionDrawable;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.widget.ImageView;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.net.InetSocketAddress;
import java.util.concurrent.CountDownLatch;

/** Images from a loopback URL and from a file land in their ImageView; a cancelled load does not. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ImageWorkerTest {
	/**
	 * One-shot gate for /slow requests. It is counted down in the cancel test and again in
	 * tearDown, and the second countDown has no effect.
	 */
	private final CountDownLatch release = new CountDownLatch(1);
	private HttpServer server;
	private byte[] png;
	private FragmentActivity activity;
	private ImageWorker worker;
	/**
	 * Set by the listener when an image lands. load resets it to null before each request.
	 */
	private BitmapDrawable loaded;

	@Before
	public void setUp() throws Exception {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		png = out.toByteArray();
		// Port 0 lets the system pick a free port, and url reads it back from the server's
		// address.
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", new HttpHandler() {
			public void handle(HttpExchange ex) throws java.io.IOException {
				try {
					// Only /slow paths wait. An interrupt ends the exchange with no response at
					// all.
					if (ex.getRequestURI().getPath().startsWith("/slow")) release.await();
				} catch (InterruptedException e) {
					return;
				}
				ex.sendResponseHeaders(200, png.length);
				ex.getResponseBody().write(png);
				ex.close();
			}
		});
		server.start();
		activity = Robolectric.setupActivity(FragmentActivity.class);
		worker = new ImageLoaderImpl(activity);
		// The placeholder gives the view a drawable before any load lands, which the cancel test
		// reads through shown.
		worker.setLoadingImage(android.R.drawable.ic_menu_gallery);
		worker.addImageCache(activity.getSupportFragmentManager(), new ImageCache.ImageCacheParams(activity));
	}

	@After
	public void tearDown() {
		release.countDown();
		server.stop(0);
	}

	@Test
	public void imagesFromUrlAndFileLandInTheirViews() throws Exception {
		ImageView fromUrl = load(url("/photo.png"));
		File file = File.createTempFile("photo", ".png");
		FileOutputStream fos = new FileOutputStream(file);
		fos.write(png);
		fos.close();
		ImageView fromFile = load(file.getPath());

		for (ImageView view : new ImageView[] {fromUrl, fromFile}) {
			Bitmap bitmap = shown(view).getBitmap();
			assertEquals(40, bitmap.getWidth());
			assertEquals(30, bitmap.getHeight());
		}
	}

	@Test
	public void cancelledLoadDoesNotLand() throws Exception {
		ImageView view = new ImageView(activity);
		worker.loadImage(new ImageDecoder.ImageRequest(url("/slow.png"), 100), view, listener());
		// Cancelled while the server still holds the request, so the work is dropped before any
		// image bytes exist.
		ImageWorker.cancelWork(view);
		release.countDown();
		// With a null view, waitFor never returns early and runs the full second, giving a late
		// delivery time to show up.
		waitFor(null, 1000);
		assertNull(loaded);
		// Anything but the 40-pixel-wide PNG in the view shows the cancelled result was not
		// applied.
		assertNotEquals(40, shown(view).getBitmap().getWidth());
	}

	private ImageView load(String url) throws InterruptedException {
		loaded = null;
		ImageView view = new ImageView(activity);
		worker.loadImage(new ImageDecoder.ImageRequest(url, 100), view, listener());
		// Waits up to ten seconds and returns as soon as the listener has stored a drawable.
		waitFor(view, 10000);
		return view;
	}

	private ImageWorker.ImageLoadListener listener() {
		return new ImageWorker.ImageLoadListener() {
			public void onImageLoaded(ImageView imageView, BitmapDrawable drawable) {
				loaded = drawable;
			}
		};
	}

	/** Runs the main looper until an image has landed, or for the given time. */
	private void waitFor(ImageView view, long millis) throws InterruptedException {
		// The server answers on its own thread, so the loop sleeps 20 ms between looper runs while
		// that work completes. Results posted back are then handled on the next run.
		for (long end = System.currentTimeMillis() + millis; System.currentTimeMillis() < end; Thread.sleep(20)) {
			shadowOf(Looper.getMainLooper()).idle();
			if (view != null && loaded != null) return;
		}
	}

	private static BitmapDrawable shown(ImageView view) {
		Drawable d = view.getDrawable();
		// A fade-in leaves a TransitionDrawable whose layer 1 is the new image. Any other drawable
		// is cast directly.
		return (BitmapDrawable) (d instanceof TransitionDrawable ? ((TransitionDrawable) d).getDrawable(1) : d);
	}

	private String url(String path) {
		return "http://127.0.0.1:" + server.getAddress().getPort() + path;
	}
}
