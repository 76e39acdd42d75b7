/*
 * Builds image CDN URLs and loads them into ImageViews through an ImageWorker, and decodes, crops,
 * watermarks and compresses local image files. A static initializer reads the screen size once,
 * derives edge limits from it and reads two CDN base URLs from string resources. Each load method
 * picks a placeholder, builds a path with buildThumbnailUrl, buildSizedUrl or buildThumbUrl, and
 * prefixes a base URL. Those builders append an imageMogr2 /strip command, joined with '?' or '|'
 * depending on whether the URI already holds a '?', plus an optional /thumbnail size. The
 * file-writing helpers decode with a sample size from calcSampleSize and return null on failure.
 */
package com.norrirex.shaishai.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Typeface;
import android.text.TextPaint;
import android.text.TextUtils;
import android.widget.ImageView;

import com.norrirex.shaishai.R;
import com.norrirex.shaishai.entity.MatrixItem;
import com.norrirex.shaishai.entity.MemedaItem;
import com.norrirex.shaishai.entity.Photo;
import com.norrirex.shaishai.entity.User;
import com.jaldezo.toolkit.util.DeviceUtil;
import com.jaldezo.toolkit.util.image.ImageDecoder;
import com.jaldezo.toolkit.util.image.ImageDecoder.ImageRequest;
import com.jaldezo.toolkit.util.image.ImageWorker;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.MappedByteBuffer;
import java.nio.channels.FileChannel;

public class ImageHelper {

	private static int maxLargeEdge;
	private static int maxSmallEdge;
	private static int mediumEdge;
	private static int smallEdge;

	private static String imageCdnUrl;
	private static String systemImageCdnUrl;

	static {
		Context context = GlobalContext.getInstance();
		Point screenSize = DeviceUtil.getScreenSize(context);
		int maxSide = Math.max(screenSize.x, screenSize.y);
		int minSide = Math.min(screenSize.x, screenSize.y);
		// Each edge is always at least one step above the screen side divided down, with a floor:
		// 1080x1920 gives maxLargeEdge (1920/75+1)*100 = 2600, maxSmallEdge (1080/75+1)*100 =
		// 1500, mediumEdge (1080/100+1)*50 = 550 and smallEdge (1080/200+1)*50 = 300, while
		// 320x480 gives 700, 500, 200 and the floor 100.
		maxLargeEdge = Math.max(400, ((maxSide / 75) + 1) * 100);
		maxSmallEdge = Math.max(300, ((minSide / 75) + 1) * 100);
		mediumEdge = Math.max(150, ((minSide / 100) + 1) * 50);
		smallEdge = Math.max(100, ((minSide / 200) + 1) * 50);
		// Photos and avatars use imageCdnUrl and gift images use systemImageCdnUrl; the base is
		// joined to the path with no separator added.
		imageCdnUrl = context.getString(R.string.image_cdn_url);
		systemImageCdnUrl = context.getString(R.string.system_image_cdn_url);
	}

	/**
	 * 加载用户头像。
	 */
	public static void loadAvatar(ImageWorker imageWorker, ImageView imageView,
			User user, int size) {
		// user must be non-null, and an empty avatar shows the default with no request. The URL
		// width rounds up, so size 120 asks for width 200 while the ImageRequest still gets 120.
		String avatarUri = user.getAvatar();
		if (!TextUtils.isEmpty(avatarUri)) {
			imageWorker.setLoadingImage(R.drawable.default_avatar);
			imageWorker.loadImage(new ImageRequest(imageCdnUrl
					+ buildThumbnailUrl(avatarUri, size), size), imageView);
		} else {
			imageView.setImageResource(R.drawable.default_avatar);
		}
	}

	/**
	 * 根据传入的图片尺寸加载方格图片。
	 */
	public static void loadPhoto(ImageWorker imageWorker, ImageView imageView,
			Photo photo, int size, boolean flag) {
		// Width and height both take size; flag picks buildSizedUrl when true and buildThumbUrl
		// when false.
		loadPhotoWithCallback(imageWorker, imageView, photo, size, size, flag,
				null);
	}

	/**
	 * 根据传入的图片尺寸加载图片。
	 */
	public static void loadPhotoSized(ImageWorker imageWorker,
			ImageView imageView, Photo photo, int width, int height,
			boolean flag) {
		loadPhotoWithCallback(imageWorker, imageView, photo, width, height,
				flag, null);
	}

	/**
	 * 根据传入的图片尺寸加载图片，支持BitmapCallback。
	 */
	public static void loadPhotoWithCallback(ImageWorker imageWorker,
			ImageView imageView, Photo photo, int width, int height,
			boolean square, ImageWorker.ImageLoadListener callback) {
		String photoUri = null;
		// With square set, the URL is bounded by the larger requested side; otherwise
		// buildThumbUrl sizes from the photo and the screen limits alone, while width and height
		// still go into the ImageRequest.
		if (square) {
			photoUri = buildSizedUrl(photo, Math.max(width, height));
		} else {
			photoUri = buildThumbUrl(photo);
		}

		if (!TextUtils.isEmpty(photoUri)) {
			imageWorker.setLoadingImage(R.drawable.empty_image);
			imageWorker.loadImage(new ImageRequest(imageCdnUrl + photoUri, width,
					height), imageView, callback);
		} else {
			// An empty URI clears the image and shows the placeholder as background, not as the
			// image source as in loadAvatar.
			imageView.setImageDrawable(null);
			imageView.setBackgroundResource(R.drawable.empty_image);
		}

	}

	/**
	 * 根据传入的图片尺寸加载图片，加载时不显示占位图。
	 */
	public static void loadPhotoBitmap(ImageWorker imageWorker,
			ImageView imageView, Photo photo, int width, int height,
			boolean square, ImageWorker.ImageLoadListener callback) {

		String photoUri = null;
		if (square) {
			photoUri = buildSizedUrl(photo, Math.max(width, height));
		} else {
			photoUri = buildThumbUrl(photo);
		}

		if (!TextUtils.isEmpty(photoUri)) {
			// A null loading bitmap means the view shows no placeholder while the request runs;
			// the rest matches loadPhotoWithCallback.
			imageWorker.setLoadingImage((Bitmap) null);
			imageWorker.loadImage(new ImageRequest(imageCdnUrl + photoUri, width,
					height), imageView, callback);
		} else {
			imageView.setImageDrawable(null);
			imageView.setBackgroundResource(R.drawable.empty_image);
		}
	}

	/**
	 * 加载礼梅。
	 */
	public static void loadGift(ImageWorker imageWorker, ImageView imageView,
			MatrixItem photoMatrixItem, int size) {
		String matrixItemUri = "";
		// A null item or an empty URI shows default_gift with no request; the URI is used as is
		// under systemImageCdnUrl, with no imageMogr2 suffix.
		if (photoMatrixItem != null) {
			matrixItemUri = photoMatrixItem.getPhotoUri();
		}

		if (!TextUtils.isEmpty(matrixItemUri)) {
			imageWorker.setLoadingImage(R.drawable.default_gift);
			imageWorker.loadImage(new ImageRequest(systemImageCdnUrl + matrixItemUri,
					size), imageView);
		} else {
			imageView.setImageResource(R.drawable.default_gift);
		}
	}

	/**
	 * 加载礼梅PreviewUrl。
	 */
	public static void loadGiftPreview(ImageWorker imageWorker,
			ImageView imageView, MatrixItem photoMatrixItem, int size) {
		String matrixItemUri = "";
		if (photoMatrixItem != null) {
			// Same flow as loadGift, but it loads the item's disabled URI.
			matrixItemUri = photoMatrixItem.getDisabledUri();
		}

		if (!TextUtils.isEmpty(matrixItemUri)) {
			imageWorker.setLoadingImage(R.drawable.default_gift);
			imageWorker.loadImage(new ImageRequest(systemImageCdnUrl + matrixItemUri,
					size), imageView);
		} else {
			imageView.setImageResource(R.drawable.default_gift);
		}
	}

	/**
	 * 加载美代礼物。
	 */
	public static void loadMemedaGift(ImageWorker imageWorker,
			ImageView imageView, MemedaItem memedaItem, int size) {
		String matrixItemUri = "";
		if (memedaItem != null) {
			// Same flow as loadGift for the MemedaItem's photo URI, with default_memeda_gift as
			// both placeholder and fallback.
			matrixItemUri = memedaItem.getMemedaPhotoUri();
		}

		if (!TextUtils.isEmpty(matrixItemUri)) {
			imageWorker.setLoadingImage(R.drawable.default_memeda_gift);
			imageWorker.loadImage(new ImageRequest(systemImageCdnUrl + matrixItemUri,
					size), imageView);
		} else {
			imageView.setImageResource(R.drawable.default_memeda_gift);
		}
	}

	/**
	 * 根据传入的图片尺寸加载图片。
	 */
	public static void loadUrl(ImageWorker imageWorker, ImageView imageView,
			String photoUri, int size) {
		// defaultRes 0 makes loadUrlWithPlaceholder fall back to empty_image.
		loadUrlSized(imageWorker, imageView, photoUri, size, 0);
	}

	/**
	 * 根据传入的图片尺寸加载图片。
	 */
	public static void loadUrlSized(ImageWorker imageWorker,
			ImageView imageView, String photoUri, int size, int defaultRes) {
		loadUrlWithPlaceholder(imageWorker, imageView, photoUri, size, size,
				defaultRes);
	}

	/**
	 * 根据传入的图片尺寸加载图片 带默认贴图。
	 */
	public static void loadUrlWithPlaceholder(ImageWorker imageWorker,
			ImageView imageView, String photoUri, int width, int height,
			int defaultRes) {
		if (!TextUtils.isEmpty(photoUri)) {
			// A defaultRes above 0 serves as both loading placeholder and empty-URI fallback. Only
			// width feeds the URL, so width 250 asks for 300 while height goes only to the
			// ImageRequest.
			imageWorker.setLoadingImage(defaultRes > 0 ? defaultRes : R.drawable.empty_image);
			imageWorker.loadImage(new ImageRequest(imageCdnUrl
					+ buildThumbnailUrl(photoUri, width), width, height),
					imageView);
		} else {
			imageView.setImageResource(defaultRes > 0 ? defaultRes
					: R.drawable.empty_image);
		}
	}

	/**
	 * 用户存储的url添加去除exif操作。
	 */
	public static String buildStripUrl(Photo photo) {
		String displayUri = photo.getDisplayUri();
		if (TextUtils.isEmpty(displayUri)) {
			return "";
		}

		// "a/b.jpg" becomes "a/b.jpg?imageMogr2/strip", and "a/b.jpg?x=1" becomes
		// "a/b.jpg?x=1|imageMogr2/strip".
		StringBuilder sb = new StringBuilder(displayUri);

		// 分割符，如果displayUri中有?，连续定义时使用|分割
		sb.append((displayUri.indexOf('?') >= 0) ? '|' : '?');
		// 命令 图片处理
		sb.append("imageMogr2");
		// 参数 去除EXIF信息
		sb.append("/strip");
		return sb.toString();
	}

	/**
	 * 返回生成的缩率图（原图，大的方形图，小的方形图），但都不是正方形。
	 */
	public static String buildThumbUrl(Photo photo) {
		String displayUri = photo.getDisplayUri();
		if (TextUtils.isEmpty(displayUri)) {
			return "";
		}

		// 分割符，如果displayUri中有?，连续定义时使用|分割
		StringBuilder sb = new StringBuilder(displayUri);
		sb.append((displayUri.indexOf('?') >= 0) ? '|' : '?');
		// 命令 图片处理
		sb.append("imageMogr2");
		// 参数 去除EXIF信息
		sb.append("/strip");

		// These locals shadow the static smallEdge. A photo whose larger side is within
		// maxLargeEdge gets no thumbnail suffix, and a zero smaller side makes the ratio infinite,
		// which picks the second branch.
		int largeEdge = Math.max(photo.getWidth(), photo.getHeight());
		int smallEdge = Math.min(photo.getWidth(), photo.getHeight());
		if (largeEdge > maxLargeEdge) {
			// Compares aspect ratios: with limits 2600/1500 ≈ 1.73, a 4000x3000 photo (1.33) gets
			// "/thumbnail/2600x2600", while a 4000x1000 photo (4.0) gets "/thumbnail/!1500x1500r".
			if ((float) maxLargeEdge / maxSmallEdge > (float) largeEdge
					/ smallEdge) {
				sb.append("/thumbnail/" + maxLargeEdge + "x"
						+ maxLargeEdge);
			} else {
				sb.append("/thumbnail/!" + maxSmallEdge + "x"
						+ maxSmallEdge + "r");
			}
		}
		return sb.toString();
	}

	/**
	 * 通过给定的图片 生成指定大小的正方形图片。
	 */
	public static String buildSizedUrl(Photo photo, int width) {
		String displayUri = photo.getDisplayUri();
		if (TextUtils.isEmpty(displayUri)) {
			return "";
		}
		StringBuilder sb = new StringBuilder(displayUri);

		// 分割符，如果displayUri中有?，连续定义时使用|分割
		sb.append((displayUri.indexOf('?') >= 0) ? '|' : '?');
		// 命令 图片处理
		sb.append("imageMogr2");
		// 参数 去除EXIF信息
		sb.append("/strip");

		// 让width向100取整
		width = (width - 1) / 100 + 1;
		// This and the line above round up to a multiple of 100 without passing an exact one: 150
		// gives 200, 200 stays 200, and 0 gives (-1)/100+1 = 1, then 100.
		width *= 100;
		// Adds a thumbnail only when the photo's larger side exceeds the rounded width; otherwise
		// only the strip command is appended.
		if (Math.max(photo.getWidth(), photo.getHeight()) > width) {
			sb.append("/thumbnail/" + width + "x" + width);
		}

		return sb.toString();
	}

	/**
	 * 根据给定的json图片 通过参数化的结构 生成指定大小的图片 不保证正方形的缩率图。 如果将width=0那么则使用预置大小
	 */
	public static String buildThumbnailUrl(String imageUri, int width) {
		if (TextUtils.isEmpty(imageUri)) {
			return "";
		}

		// Unlike buildSizedUrl and buildThumbUrl, the thumbnail suffix is appended whatever the
		// image size.
		StringBuilder sb = new StringBuilder(imageUri);

		// 让width向100取整
		if (width > 0) {
			// This rounding always adds a step, so 200 becomes 300 and 150 becomes 200; zero or
			// negative width uses maxSmallEdge.
			width = (width / 100 + 1) * 100;
		} else {
			width = maxSmallEdge;
		}

		// 分割符，如果displayUri中有?，连续定义时使用|分割
		sb.append((imageUri.indexOf('?') >= 0) ? '|' : '?');
		// 命令 图片处理
		sb.append("imageMogr2");
		// 参数 去除EXIF信息
		sb.append("/strip");
		// 抛弃高的参数
		sb.append("/thumbnail/" + width + "x");
		return sb.toString();
	}

	/**
	 * 将机器调整为给定大小之内的jpeg图片并保存。
	 * */
	public static File saveCompressedJpeg(String filePath, File savePath,
			int maxEdge) {
		// 初始化bitmap
		Bitmap bitmap = null;
		// Declared outside the try so the finally block can release whatever was created before a
		// failure.
		FileOutputStream fos = null;

		try {
			BitmapFactory.Options ope = new BitmapFactory.Options();
			// The bounds-only pass fills outWidth and outHeight so calcSampleSize can choose a
			// power-of-two sample before any pixels are allocated.
			ope.inJustDecodeBounds = true;
			BitmapFactory.decodeFile(filePath, ope);
			ope.inSampleSize = calcSampleSize(ope, maxEdge);
			ope.inJustDecodeBounds = false;
			boolean bmpValid = false;
			// Each OutOfMemoryError doubles inSampleSize and retries; any other exception leaves
			// the loop for the outer catch.
			while (!bmpValid) {// 处理可能的OOM异常
				try {
					// bitmap可能过大 有OOM的异常
					bitmap = BitmapFactory.decodeFile(filePath, ope);
					bmpValid = true;
				} catch (OutOfMemoryError e) {
					e.printStackTrace();
					System.gc();
					// 调整为原来的1/2大小
					ope.inSampleSize *= 2;
				}
			}

			// 把图片写成输出流
			fos = new FileOutputStream(savePath);
			// Quality 80. A file that does not decode leaves bitmap null, so this call throws and
			// the catch returns null.
			bitmap.compress(Bitmap.CompressFormat.JPEG, 80, fos);

			bitmap.recycle();
			bitmap = null;
		} catch (Exception e) {
			e.printStackTrace();
			savePath = null;
		} finally {
			// bitmap is non-null here only if an exception struck after decoding, since the
			// success path already recycled it.
			if (bitmap != null) {
				bitmap.recycle();
				bitmap = null;
			}
			if (fos != null) {
				try {
					fos.flush();
					fos.close();
					fos = null;
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}

		return savePath;
	}

	/**
	 * 将机器调整为给定大小之内的jpeg图片并裁剪保存。
	 */
	public static File cropImageFile(String filePath, File savePath,
			float left, float top, float right, float bottom, int maxEdge) {
		// 初始化bitmap
		Bitmap bitmap = null, newBitmap = null;
		FileOutputStream fos = null;

		try {
			BitmapFactory.Options ope = new BitmapFactory.Options();
			ope.inJustDecodeBounds = true;
			BitmapFactory.decodeFile(filePath, ope);
			ope.inSampleSize = calcSampleSize(ope, maxEdge);
			ope.inJustDecodeBounds = false;
			boolean bmpValid = false;
			while (!bmpValid) {// 处理可能的OOM异常
				try {
					// bitmap可能过大 有OOM的异常
					bitmap = BitmapFactory.decodeFile(filePath, ope);
					bmpValid = true;
				} catch (OutOfMemoryError e) {
					e.printStackTrace();
					System.gc();
					// 调整为原来的1/2大小
					ope.inSampleSize *= 2;
				}
			}

			int width = bitmap.getWidth();
			int height = bitmap.getHeight();

			// Crop bounds are fractions of the decoded size, so inSampleSize does not affect them:
			// on 1000x800 with left 0.1, top 0.25, right 0.6 and bottom 0.75 this gives x 100, y
			// 200, width 500 and height 400.
			int x = Math.round(left * width);
			int y = Math.round(top * height);
			int croppedWidth = Math.round((right - left) * width);
			int croppedHeight = Math.round((bottom - top) * height);

			x = Math.min(width, x);
			y = Math.min(y, height);
			// 确保在待展示区域
			croppedWidth = Math.min(croppedWidth, width - x);
			croppedHeight = Math.min(croppedHeight, height - y);

			newBitmap = Bitmap.createBitmap(bitmap, x, y, croppedWidth,
					croppedHeight, null, false);

			// 把图片写成输出流
			fos = new FileOutputStream(savePath);
			newBitmap.compress(Bitmap.CompressFormat.JPEG, 80, fos);

			bitmap.recycle();
			bitmap = null;
			newBitmap.recycle();
			newBitmap = null;
		} catch (Exception e) {
			e.printStackTrace();
			savePath = null;
		} finally {
			if (bitmap != null) {
				bitmap.recycle();
			}
			if (newBitmap != null) {
				newBitmap.recycle();
			}
			bitmap = null;
			newBitmap = null;
			if (fos != null) {
				try {
					fos.flush();
					fos.close();
					fos = null;
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return savePath;
	}

	/**
	 * 为图片添加Logo和watermark，但不返回压缩后生成的byte[]，因此也不进行自动回收。
	 */
	public static Bitmap addWatermark(File outputFile, int maxWidth,
			int maxHeight, String watermarkStr) {
		// Canvas needs a mutable bitmap; on the fallback path decodeBitmap rebuilds it with
		// Bitmap.createBitmap(width, height, config), which is mutable.
		Bitmap bitmap = decodeBitmap(outputFile, maxWidth, maxHeight);
		if (bitmap == null) {
			return null;
		}

		// 画一个新的水印区域
		int bitmapHeight = bitmap.getHeight();
		Canvas bmpCanvas = new Canvas(bitmap);
		Paint paint = new Paint();
		paint.setAntiAlias(true);

		// 分别计算Logo图和水印文字的宽高
		Bitmap watermarkBmp = BitmapFactory.decodeResource(GlobalContext
				.getInstance().getResources(), R.drawable.logo_shining);
		if (watermarkBmp != null) {
			int watermarkBmpWidth = watermarkBmp.getWidth();
			int watermarkBmpHeight = watermarkBmp.getHeight();

			// The logo is 4% of the image height with a 32 px floor: 1000 px tall gives 40 and 600
			// px gives 32. Width keeps the logo's ratio, so a 200x50 logo becomes 160x40.
			int watermarkImgHeight = (int) (Math
					.max(0.04f * bitmapHeight, 32f) + 0.5f);
			Bitmap dstWatermarkBmp = Bitmap.createScaledBitmap(watermarkBmp,
					(int) (((float) watermarkBmpWidth * watermarkImgHeight / watermarkBmpHeight) + 0.5f),
					watermarkImgHeight, true);
			// createScaledBitmap can return its input unchanged, so the original is recycled only
			// when a new bitmap was made.
			if (dstWatermarkBmp != watermarkBmp) {
				watermarkBmp.recycle();
			}
			watermarkBmp = dstWatermarkBmp;

			int watermarkStrHeight = 0;
			if (!TextUtils.isEmpty(watermarkStr)) {
				// Text size is 40% of the logo height, 16 px for 40; with no text it stays 0 and
				// the logo sits directly on the bottom margin.
				watermarkStrHeight = (int) (watermarkImgHeight * 0.4f + 0.5f);
			}

			// 绘制水印文字
			if (!TextUtils.isEmpty(watermarkStr)) {
				Typeface typeface = Typeface.create("DroidSansFallback",
						Typeface.NORMAL);
				TextPaint textPaint = new TextPaint();
				textPaint.setAntiAlias(true);
				textPaint.setTypeface(typeface);
				textPaint.setTextSize(watermarkStrHeight);
				textPaint.setDither(true);
				textPaint.setFilterBitmap(true);
				textPaint
						.setShadowLayer(1.0F, 0, 1.0F, GlobalContext
								.getInstance()
								.getResources()
								.getColor(R.color.watermark_text_shadow_color));
				textPaint
						.setColor(GlobalContext.getInstance().getResources()
								.getColor(R.color.watermark_text_color));
				// The text baseline sits 10 px from the left and the bottom; the logo's top is
				// bitmapHeight - logo - text - 10, so 1000 - 40 - 16 - 10 = 934.
				bmpCanvas.drawText("@" + watermarkStr, 10,
						bitmapHeight - 10, textPaint);
			}
			// 绘制水印图
			bmpCanvas.drawBitmap(watermarkBmp, 10, bitmapHeight
					- watermarkImgHeight - watermarkStrHeight - 10, paint);
			watermarkBmp.recycle();
		}

		bmpCanvas.save(Canvas.ALL_SAVE_FLAG);
		bmpCanvas.restore();

		// 将水印后的图片立即保存
		FileOutputStream fos = null;
		// Overwrites outputFile at quality 90 and ignores write errors; the bitmap is returned
		// unrecycled, so the caller owns it.
		try {
			fos = new java.io.FileOutputStream(outputFile);
			bitmap.compress(Bitmap.CompressFormat.JPEG, 90, fos);
		} catch (Exception e) {
		} finally {
			if (fos != null) {
				try {
					fos.flush();
					fos.close();
				} catch (IOException e) {
				}
			}
		}

		return bitmap;
	}

	public static Bitmap decodeBitmap(File outputFile, int maxWidth,
			int maxHeight) {
		String inputFilePath = outputFile.getAbsolutePath();
		Bitmap bitmap = null;

		// The fallback copies the decoded pixels into a memory-mapped temp file, recycles the
		// bitmap and fills a new ARGB_8888 bitmap from the mapping; the finally block deletes the
		// temp file either way.
		if (DeviceUtil.supportsDirectDecode()) {
			bitmap = ImageDecoder.decodeMutableBitmapFromFile(inputFilePath, maxWidth, maxHeight, null);
		} else {
			bitmap = ImageDecoder.decodeBitmapFromFile(inputFilePath, maxWidth, maxHeight, null);

			File tempFile = CacheFiles.createTempFile();
			RandomAccessFile raf = null;
			FileChannel fc = null;
			try {
				raf = new RandomAccessFile(tempFile, "rw");

				int bitmapWidth = bitmap.getWidth();
				int bitmapHeight = bitmap.getHeight();
				// rowBytes times height is the byte count copyPixelsToBuffer writes, so 800x600 at
				// 4 bytes per pixel with no row padding maps 1,920,000 bytes.
				int byteCount = bitmap.getRowBytes() * bitmapHeight;

				fc = raf.getChannel();
				MappedByteBuffer bb = fc.map(
						FileChannel.MapMode.READ_WRITE, 0, byteCount);
				// 写入buffer
				bitmap.copyPixelsToBuffer(bb);
				bitmap.recycle();
				// 重新生成bitmap
				bitmap = Bitmap.createBitmap(bitmapWidth, bitmapHeight,
						Bitmap.Config.ARGB_8888);
				// copyPixelsToBuffer moved the position, so it is reset for copyPixelsFromBuffer
				// to start at the first byte.
				bb.position(0);
				bitmap.copyPixelsFromBuffer(bb);
			} catch (Exception e) {
				// Any failure, including a null decode that throws at getWidth, returns null after
				// the finally block has run.
				return null;
			} finally {
				if (fc != null) {
					try {
						fc.close();
						fc = null;
					} catch (IOException e) {
					}
				}
				if (raf != null) {
					try {
						raf.close();
						raf = null;
					} catch (IOException e) {
					}
				}
				if (tempFile != null && tempFile.exists()) {
					tempFile.delete();
				}
			}
		}

		return bitmap;
	}

	public static byte[] compressToBytes(Bitmap bitmap, int maxSize,
			boolean isAutoRecycleOriginal) {
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		// Starts at quality 100 and steps down by 5 until the output fits: at maxSize 100 KB, 120
		// KB at 100 and 90 KB at 95 stop at 95.
		int quality = 100;
		bitmap.compress(Bitmap.CompressFormat.JPEG, quality, baos);
		while (baos.size() > maxSize) {
			baos.reset();
			quality -= 5;
			bitmap.compress(Bitmap.CompressFormat.JPEG, quality, baos);
		}
		byte[] imgFileByteArray = baos.toByteArray();
		try {
			baos.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Recycles the input only when asked; otherwise the caller still owns it.
		if (isAutoRecycleOriginal) {
			bitmap.recycle();
		}
		return imgFileByteArray;
	}

	/**
	 * Returns a power-of-two sample size, or 1 when maxSize is 0 or less. The first pass doubles
	 * while half the longer side divided by the sample is at least maxSize; the second doubles
	 * while the sampled pixel count exceeds maxSize squared.
	 */
	private static int calcSampleSize(BitmapFactory.Options options, int maxSize) {
		int sampleSize = 1;
		if (maxSize > 0) {
			int maxSide = options.outHeight > options.outWidth ? options.outHeight
					: options.outWidth;
			if (maxSide > maxSize) {
				int halfSide = maxSide / 2;
				// 4000x3000 with maxSize 1000: 2000/1 and 2000/2 are both ≥ 1000, giving 4; then
				// 12,000,000/16 = 750,000 fits, so the result is 4.
				while ((halfSide / sampleSize) >= maxSize) {
					sampleSize *= 2;
				}
			}
			// 1500x1500 with maxSize 1000 leaves the first pass at 1 (750 < 1000), but 2,250,000 >
			// 1,000,000 doubles the sample to 2, and 562,500 fits.
			while ((options.outHeight * options.outWidth / (sampleSize * sampleSize)) > (maxSize * maxSize)) {
				sampleSize *= 2;
			}
		}
		return sampleSize;
	}
}
