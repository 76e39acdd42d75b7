/*
 * Background AsyncTask that decodes the cover image at screen size, from the CoverGirlCache file
 * if it exists or else from the bundled cover_girl resource. On success it stores the image in the
 * activity's coverDrawable, which showCoverImage reads later, and starts the cover-update service.
 */
package com.norrirex.shaishai.ui;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;

import com.norrirex.shaishai.R;
import com.norrirex.shaishai.service.CoverGirlCache;
import com.jaldezo.toolkit.util.DeviceUtil;
import com.jaldezo.toolkit.util.image.ImageDecoder;

import java.io.File;

/**
 * 从本地缓存文件，读取封面小姐姐图的异步线程实现。
 */
class PrepareCoverTask extends AsyncTask {

    final IndexActivity activity;

    PrepareCoverTask(IndexActivity activity) {
        this.activity = activity;
    }

    @Override
    protected Object doInBackground(Object[] params) {
        // The cast holds because IndexActivity calls execute() through an AsyncTask<Void, Void,
        // Boolean> reference, so the varargs array created is a Void[].
        return loadCover((Void[]) params);
    }

    protected Boolean loadCover(Void... params) {
        String filename = CoverGirlCache.getCoverGirlPath(activity);
        File file = new File(filename);
        Resources res = activity.getResources();
        Point size = DeviceUtil.getScreenSize(activity);

        // 读取前后都检查是否已取消；没有缓存文件时使用内置封面
        Boolean loaded;
        if (isCancelled()) {
            loaded = false;
        } else {
            Bitmap bitmap = file.exists() ? ImageDecoder.decodeBitmapFromFile(filename, size.x, size.y, null)
                    : ImageDecoder.decodeResource(res, R.drawable.cover_girl, size.x, size.y, null);
            if (isCancelled()) {
                loaded = false;
            } else {
                // The drawable is stored only if the task was not cancelled, so a cancelled task
                // leaves coverDrawable null and the splash shows no cover.
                activity.coverDrawable = new BitmapDrawable(res, bitmap);
                activity.startCoverGirlService();
                loaded = true;
            }
        }
        return loaded;
    }
}
