/*
 * Pull-to-refresh header whose loading view is inflated from simple_pull_to_refresh_header. After
 * the superclass constructor returns, each constructor looks up the header content group, and
 * getContentSize uses it. setLastUpdatedLabel is rejected because this header has no label.
 */
package com.norrirex.shaishai.ui.comp.pulltorefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.norrirex.shaishai.R;
import com.jaldezo.toolkit.ui.support.pulltorefresh.LoadingLayout;

public class SimpleHeaderLoadingLayout extends LoadingLayout {

    private ViewGroup headerContent;

    public SimpleHeaderLoadingLayout(Context context) {
        super(context);
        initHeaderContent(context);
    }

    public SimpleHeaderLoadingLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initHeaderContent(context);
    }

    @Override
    protected View createLoadingView(Context context, AttributeSet attrs) {
        // Inflated with a null parent, so the root's XML layout params are not applied and the
        // superclass decides how to attach the view.
        return LayoutInflater.from(context).inflate(
                R.layout.simple_pull_to_refresh_header, null);
    }

    private void initHeaderContent(Context context) {
        // Can be null if the inflated view is not in this layout yet; getContentSize then uses its
        // fallback.
        headerContent = (ViewGroup) findViewById(R.id.pull_to_refresh_header_content);
    }

    @Override
    public void setLastUpdatedLabel(CharSequence label) {
        // Callers must not set a label on this header; any call throws.
        throw new UnsupportedOperationException("Not supported");
    }

    @Override
    public int getContentSize() {
        // Without the content group, falls back to 36 dp in pixels, e.g. 36 × density 2.0 = 72 px.
        // Before layout, getHeight of a found group returns 0.
        return headerContent != null ?
                headerContent.getHeight() :
                (int) (36f * getResources().getDisplayMetrics().density);
    }

}
