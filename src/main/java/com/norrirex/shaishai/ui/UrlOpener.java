/*
 * Opens a URL string. Empty input is ignored, http and https go to CommonWebActivity, and any
 * other URL is sent through this app's custom VIEW action, with a toast asking for an upgrade when
 * no activity handles it.
 */
package com.norrirex.shaishai.ui;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.norrirex.shaishai.R;
import com.norrirex.shaishai.ui.web.CommonWebActivity;
import com.norrirex.shaishai.util.ToastUtils;

/**
 * Url的统一打开方式
 */
public final class UrlOpener {

    public static void openUrl(Context context, String url) {
        if (!TextUtils.isEmpty(url)) {
            Uri uri = Uri.parse(url);
            // 格式异常的直接无视即可
            if (uri != null) {
                // Only the exact schemes http and https open the in-app web page; every other scheme goes
                // through the custom VIEW action.
                if ("http".equals(uri.getScheme()) || "https".equals(uri.getScheme())) {
                    CommonWebActivity.start(context, url);
                } else {
                    // 其它scheme统统认为是软件内部的页面，通过软件自定义的VIEW action打开
                    Intent launchIntent = new Intent("com.norrirex.shaishai.action.VIEW", uri);
                    // CATEGORY_DEFAULT is added because implicit startActivity only matches
                    // activities whose filters declare the default category.
                    launchIntent.addCategory(Intent.CATEGORY_DEFAULT);
                    // Checking for a handler first avoids the ActivityNotFoundException that
                    // startActivity would throw when no activity matches.
                    if (launchIntent.resolveActivity(context.getPackageManager()) != null) {
                        context.startActivity(launchIntent);
                    } else {
                        ToastUtils.showToastRes(context, R.string.need_upgrade_version);
                    }
                }
            }
        }
    }
}
