/*
 * Static helpers that overwrite the width and height in a ViewGroup's existing layout params with
 * a MATCH_PARENT or WRAP_CONTENT pair and then apply them again.
 */
package com.norrirex.shaishai.ui;

import android.view.ViewGroup;

/**
 * 提供设置LayoutParams的工具方法
 */
public final class LayoutParamsUtil {

    /**
     * 设置该View为MatchParent宽、WrapContent高
     */
    public static void setMatchWidthWrapHeight(ViewGroup view) {
        ViewGroup.LayoutParams params = view.getLayoutParams();
        // A view without layout params is left as it is; no new params are created for it.
        if (params != null) {
            params.width = ViewGroup.LayoutParams.MATCH_PARENT;
            params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            // Setting the same object again is needed because changing its fields alone does not
            // request a new layout pass.
            view.setLayoutParams(params);
        }
    }

    /**
     * 设置该View为WrapContent宽、WrapContent高
     */
    public static void setWrapWidthWrapHeight(ViewGroup view) {
        ViewGroup.LayoutParams params = view.getLayoutParams();
        if (params != null) {
            params.width = ViewGroup.LayoutParams.WRAP_CONTENT;
            params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            view.setLayoutParams(params);
        }
    }

    /**
     * 设置该View为MatchParent宽、MatchParent高
     */
    public static void setMatchParent(ViewGroup view) {
        ViewGroup.LayoutParams params = view.getLayoutParams();
        if (params != null) {
            params.width = ViewGroup.LayoutParams.MATCH_PARENT;
            params.height = ViewGroup.LayoutParams.MATCH_PARENT;
            view.setLayoutParams(params);
        }
    }
}
