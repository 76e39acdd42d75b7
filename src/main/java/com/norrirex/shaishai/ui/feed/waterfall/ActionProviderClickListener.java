/*
 * Hands any click on the view it is attached to straight to the provider, which opens its submenu.
 */
package com.norrirex.shaishai.ui.feed.waterfall;

import android.view.View;

class ActionProviderClickListener implements View.OnClickListener {

	final ModelAlbumActionProvider provider;

	ActionProviderClickListener(ModelAlbumActionProvider provider) {
		this.provider = provider;
	}

	@Override
	public void onClick(View view) {
		provider.showSubmenu();
	}
}
