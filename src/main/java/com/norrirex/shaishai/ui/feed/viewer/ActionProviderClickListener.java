/*
 * Forwards every click on its view to the action provider, which opens its submenu; which view was
 * clicked is ignored.
 */
package com.norrirex.shaishai.ui.feed.viewer;

import android.view.View;

class ActionProviderClickListener implements View.OnClickListener {

    final PhotoViewerActionProvider provider;

    ActionProviderClickListener(PhotoViewerActionProvider provider) {
        this.provider = provider;
    }

    @Override
    public void onClick(View v) {
        provider.showSubmenu();
    }

}
