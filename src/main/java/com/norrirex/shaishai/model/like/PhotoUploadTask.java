/*
 * Posts a photo in two requests. The image is compressed to a temporary JPEG and sent through
 * UploadClient to the get_uptoken_url address. The upload's uri, hash, size and mimetype then go
 * with the caption and user ids to add_photo_url. Gson parses that reply into ApiResult of
 * PhotoUploadResult. Failures before the second request return error results, and failures in it
 * return null.
 */
package com.norrirex.shaishai.model.like;

import android.content.Context;
import android.content.res.Resources;
import android.text.TextUtils;
import android.util.Pair;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.norrirex.shaishai.R;
import com.norrirex.shaishai.app.Gsonable;
import com.norrirex.shaishai.entity.ApiResult;
import com.norrirex.shaishai.model.ApiUrls;
import com.norrirex.shaishai.model.upload.UploadClient;
import com.norrirex.shaishai.model.upload.UploadClient.UploadResult;
import com.norrirex.shaishai.util.CacheFiles;
import com.norrirex.shaishai.util.ImageHelper;
import com.norrirex.shaishai.util.download.HttpUtil;
import com.jaldezo.toolkit.util.ArrayUtils;
import com.jaldezo.toolkit.util.WeakCallbackTask;

import java.io.File;
import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

/**
 * 上传图片的异步任务
 * 
 */
public class PhotoUploadTask extends WeakCallbackTask<PhotoUploadTask.PhotoParams, ApiResult<PhotoUploadTask.PhotoUploadResult>> {

	private Resources resources;

	public PhotoUploadTask(final Context context,
			final ResultCallback<ApiResult<PhotoUploadResult>> callback) {
		super(callback);

		resources = context.getResources();
	}

	@Override
	protected ApiResult<PhotoUploadResult> doInBackground(final PhotoParams... args) {
		return uploadPhoto(args);
	}

	protected ApiResult<PhotoUploadResult> uploadPhoto(
			final PhotoParams... params) {
		// An empty argument array throws, and with several params only the first is used.
		if (ArrayUtils.isEmptyArray(params)) {
			throw new IllegalArgumentException("The params can not be empty");
		}

		final PhotoParams photo = params[0];
		final String tokenApi = ApiUrls.feedUrlFromResources(resources,
				R.string.get_uptoken_url);
		final String photoApi = ApiUrls.feedUrlFromResources(resources,
				R.string.add_photo_url);

		// The token address becomes the Uploader's upload address, while the add-photo address is
		// passed per call as feedApi.
		final Uploader client = new Uploader(tokenApi);
		return client.upload(photoApi, photo);
	}

	public static class PhotoParams {
		public String text = "";

		public String imagePath = "";
		public int[] atUserIds = null;
		public int toUserId = 0;
		public int extraId = 0;
	}

	public static class PhotoUploadResult implements Gsonable {
		public int id;
		public int flag;
	}

	/**
	 * 上传图片的客户端实现
	 * 
	 * 先压缩图片，上传文件后再提交到图片服务
	 * 
	 */
	public static class Uploader {

		private String uploadUrl;

		public Uploader(final String uploadUrl) {
			this.uploadUrl = uploadUrl;
		}

		public ApiResult<PhotoUploadResult> upload(final String feedApi,
				final PhotoParams params) {
			File tmpFile = CacheFiles.createTempFile();

			try {
				// saveCompressedJpeg replaces the temp handle with the compressed file, and a null
				// return means compression failed and gives error 500.
				tmpFile = ImageHelper.saveCompressedJpeg(params.imagePath,
						tmpFile, 1280);

				if (tmpFile == null) {
					return ApiResult.error(500, "fail to compress image");
				}

				final UploadClient client = new UploadClient(uploadUrl);

				final ApiResult<UploadResult> result = client
						.uploadFile(tmpFile);
				// A null upload reply becomes error 500, while a server error keeps its own errno
				// and errmsg, e.g. errno 3 comes back as error 3 with the same message.
				if (result == null) {
					return ApiResult.error(500, "fail to upload photo");
				} else if (result.getErrno() != 0) {
					return ApiResult.error(result.getErrno(),
							result.getErrmsg());
				}

				final UploadResult photo = result.getData();

				final Map<String, Object> form = new HashMap<String, Object>();
				form.put("uri", photo.getUri());
				form.put("hash", photo.getHash());
				form.put("width", photo.getWidth());
				form.put("height", photo.getHeight());
				form.put("mimetype", photo.getMimetype());
				form.put("text", params.text);
				// atUserIds is joined with a comma separator by ArrayUtils.joinInts, and the other
				// caller fields are sent as given.
				form.put("atuids", ArrayUtils.joinInts(",", params.atUserIds));
				form.put("touid", params.toUserId);
				form.put("idrequestid", params.extraId);

				try {
					final Pair<Integer, String> response = HttpUtil.get(
							feedApi, form, true);
					// Only an HTTP 200 with a non-empty body is parsed. Any other status, an empty
					// body, a JSON syntax error or an exception from the request falls through to
					// return null.
					if (response.first == 200
							&& !TextUtils.isEmpty(response.second)) {
						final Type type = new UploadResultType(this).getType();
						try {
							final Gson gson = new Gson();
							return gson.fromJson(response.second, type);
						} catch (final JsonSyntaxException e) {
							e.printStackTrace();
						}
					}
				} catch (final Exception e) {
					e.printStackTrace();
				}
			} finally {
				// Runs on every exit path, so the compressed file that tmpFile refers to is
				// deleted once it exists.
				if (tmpFile != null && tmpFile.exists()) {
					tmpFile.delete();
				}
			}

			return null;
		}
	}
}
