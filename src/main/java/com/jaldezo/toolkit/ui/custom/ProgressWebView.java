/*
 * A WebView with a thin horizontal ProgressBar over its top edge that tracks page loading. The
 * constructor adds the bar as a child and installs ProgressChromeClient, which updates or hides
 * the bar as load progress changes and passes page titles to a TitleListener set through
 * setWebChromeClientWrapper. onScrollChanged moves the bar with the scroll offset so it stays at
 * the visible top.
 */
package com.jaldezo.toolkit.ui.custom;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.AbsoluteLayout;
import android.widget.ProgressBar;

/**
 * 封装一个带加载进度显示的WebView
 */
public class ProgressWebView extends WebView{

    private ProgressBar progressBar;
    private TitleListener titleListener;

    /**
     * 构造方法，只支持使用AttributeSet属性的方式构造实例变量
     * @param context 上下文
     * @param attrs 属性集合
     */
    public ProgressWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        progressBar = new ProgressBar(context, null, android.R.attr.progressBarStyleHorizontal);
        // Full width, 5 px high, placed at (0, 0) in the WebView's absolute child coordinates.
        progressBar.setLayoutParams(new AbsoluteLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 5, 0, 0));
        addView(progressBar);

        // 注入进度条
        setWebChromeClient(new ProgressChromeClient());
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        // 设置进度条的位置信息
        AbsoluteLayout.LayoutParams layoutParams = (AbsoluteLayout.LayoutParams) progressBar.getLayoutParams();
        // The bar's absolute position is set to the current scroll offsets, which keeps it at the
        // top of the visible area instead of scrolling away with the content.
        layoutParams.x = l;
        layoutParams.y = t;
        progressBar.setLayoutParams(layoutParams);

        // 调用父类方法
        super.onScrollChanged(l, t, oldl, oldt);
    }

    public void setWebChromeClientWrapper(TitleListener listener) {
        // Only stores the listener; the installed client reads it each time a title arrives.
        this.titleListener = listener;
    }

    /**
     * 进度条代理WebChromeClient，提供默认的实现
     */
    public class ProgressChromeClient extends WebChromeClient {
        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            // 如果进度完成，则隐藏进度条
            if(newProgress == 100) {
                // 隐藏进度条
                progressBar.setVisibility(GONE);
            }
            else {
                // 显示进度条
                if(progressBar.getVisibility() == GONE) {
                    // The bar shows again when a new load reports progress below 100.
                    progressBar.setVisibility(VISIBLE);
                }

                // 刷新进度条
                progressBar.setProgress(newProgress);
            }

            // 调用父类方法
            super.onProgressChanged(view, newProgress);
        }

        @Override
        public void onReceivedTitle(WebView view, String title) {
            // 调用父类方法
            super.onReceivedTitle(view, title);

            // 通知Title更新
            if(null != titleListener) {
                titleListener.onTitleReceived(view, title);
            }
        }
    }

    /**
     * Title的监听器
     */
    public interface TitleListener {
        void onTitleReceived(WebView view, String title);
    }
}
