/*
 * On each global layout, checks whether the list view is now shorter than the recorded list
 * height. When it is, removes itself and asks its callback to update with the stored type.
 */
package com.norrirex.shaishai.ui.feed.found;

import android.view.ViewTreeObserver;

class EmptyLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {

    final FollowingDynamicActivity.EmptyPanel.LayoutCallback owner;
    private final int type;

    EmptyLayoutListener(FollowingDynamicActivity.EmptyPanel.LayoutCallback owner, int type) {
        this.owner = owner;
        this.type = type;
    }

    @Override
    public void onGlobalLayout() {
        if (owner.panel.activity.listView.getHeight() < owner.panel.activity.listHeight) {
            // The listener is removed before updating, so each registration triggers at most one
            // update.
            owner.panel.activity.emptyView.getViewTreeObserver().removeGlobalOnLayoutListener(
                    this);

            owner.update(type);
        }
    }

}
