/*
 * Handles a click by asking the nearby action provider that owns this listener to show its panel.
 */
package com.norrirex.shaishai.ui.feed.found;

import android.view.View;

class NearByActionClickListener implements View.OnClickListener {

    final NearByActionProvider owner;

    NearByActionClickListener(NearByActionProvider owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        owner.showPanel();
    }

}
