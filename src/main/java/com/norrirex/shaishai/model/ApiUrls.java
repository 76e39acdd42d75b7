/*
 * Builds absolute http URLs by joining a host with a path taken from a string resource. Config
 * URLs use one fixed host, while the image, feed, matrix, ccps, msg and pay URLs go through
 * buildHostUrl, which reads the domain from AppPrefs on each call. Nothing is cached here, so a
 * changed domain shows up in the next URL built. The Context and Resources variants give the same
 * string for the same resource id.
 */
package com.norrirex.shaishai.model;

import android.content.Context;
import android.content.res.Resources;
import android.text.TextUtils;

import com.norrirex.shaishai.session.AppPrefs;

public final class ApiUrls {
    
	private static final String urlPrefix = "";

    public static String urlFromContext(Context context, int resId) {
        return urlFromResources(context.getResources(), resId);
    }

    public static String urlFromResources(Resources resources, int resId) {
        return new StringBuilder()
                .append("http://")
                .append(urlPrefix)
                .append("config.photohub.example")
                .append(resources.getString(resId))
                .toString();
    }

    public static String imageHost() {
        return buildHostUrl("i");
    }

    public static String imageUrlFromContext(Context context, int resId) {
        return new StringBuilder().append(imageHost()).append(context.getString(resId)).toString();
    }
    
    public static String imageUrlFromResources(Resources resources, int resId) {
        return new StringBuilder().append(imageHost()).append(resources.getString(resId)).toString();
    }

    public static String feedHost() {
        return buildHostUrl("feed");
    }

    public static String feedUrlFromContext(Context context, int resId) {
        return new StringBuilder().append(feedHost()).append(context.getString(resId)).toString();
    }

    public static String feedUrlFromResources(Resources resources, int resId) {
        return new StringBuilder().append(feedHost()).append(resources.getString(resId)).toString();
    }

    public static String matrixHost() {
        return buildHostUrl("matrix");
    }

    public static String matrixUrlFromContext(Context context, int resId) {
        return new StringBuilder().append(matrixHost()).append(context.getString(resId)).toString();
    }

    public static String matrixUrlFromResources(Resources resources, int resId) {
        return new StringBuilder().append(matrixHost()).append(resources.getString(resId)).toString();
    }

    public static String ccpsHost() {
        return buildHostUrl("ccps");
    }

    /**
     * Only Resources variants exist for ccps and pay; from a Context, pass context.getResources().
     */
    public static String ccpsUrlFromResources(Resources resources, int resId) {
        return new StringBuilder().append(ccpsHost()).append(resources.getString(resId)).toString();
    }

    public static String msgHost() {
        return buildHostUrl("msg");
    }

    public static String msgUrlFromContext(Context context, int resId) {
        return new StringBuilder().append(msgHost()).append(context.getString(resId)).toString();
    }

    public static String msgUrlFromResources(Resources resources, int resId) {
        return new StringBuilder().append(msgHost()).append(resources.getString(resId)).toString();
    }

    public static String payHost() {
        return buildHostUrl("pay");
    }

    public static String payUrlFromResources(Resources resources, int resId) {
        return new StringBuilder().append(payHost()).append(resources.getString(resId)).toString();
    }

    // Falls back to the default domain when no domain has been stored.
    private static String buildHostUrl(String host) {
        String domain = AppPrefs.getDomain();
        if (TextUtils.isEmpty(domain)) {
            domain = ".picshare.example";
        }
        return new StringBuilder().append("http://").append(urlPrefix).append(host).append(domain).toString();
    }

}
