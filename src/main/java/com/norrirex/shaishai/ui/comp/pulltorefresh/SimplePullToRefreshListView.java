/*
 * A PullToRefreshListView that uses SimpleHeaderLoadingLayout as its header.
 */
package com.norrirex.shaishai.ui.comp.pulltorefresh;

import android.content.Context;
import android.util.AttributeSet;

import com.jaldezo.toolkit.ui.support.pulltorefresh.LoadingLayout;
import com.jaldezo.toolkit.ui.support.pulltorefresh.PullToRefreshListView;

public class SimplePullToRefreshListView extends PullToRefreshListView {

    public SimplePullToRefreshListView(Context context) {
        // Takes the same path as the two-argument constructor, with no XML attributes.
        super(context, null);
    }

    public SimplePullToRefreshListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected LoadingLayout createHeaderLoadingLayout(
            Context context,
            AttributeSet attrs) {
        // attrs is ignored, so XML attributes on the list do not reach the header.
        return new SimpleHeaderLoadingLayout(context);
    }

}
