/*
 * When an item is clicked, hands the URL of the system message bound to that item view to the
 * shared URL opener.
 */
package com.norrirex.shaishai.ui.feed.found;

import android.view.View;

import com.norrirex.shaishai.ui.UrlOpener;

class AtSysmsgItemClickListener implements View.OnClickListener {

    final AtSysmsgItemView itemView;

    AtSysmsgItemClickListener(AtSysmsgItemView itemView) {
        this.itemView = itemView;
    }

    @Override
    public void onClick(View v) {
        // open the message url
        if (itemView.message != null) {
            String url = itemView.message.getMsguri();
            UrlOpener.openUrl(itemView.context, url);
        }
    }

}
