/*
 * Opens the user center for the user bound to a nearby item view, passing that user's id. The user
 * is read at click time, and clicks are ignored while no user is bound.
 */
package com.norrirex.shaishai.ui.feed.found;

import android.content.Intent;
import android.view.View;

import com.norrirex.shaishai.ui.user.center.UserCenterActivity;

class NearByItemClickListener implements View.OnClickListener {

    final NearByItemView itemView;

    NearByItemClickListener(NearByItemView itemView) {
        this.itemView = itemView;
    }

    @Override
    public void onClick(View v) {
        // jump to usercenter
        if (itemView.user != null) {
            Intent intent = new Intent(itemView.context, UserCenterActivity.class);
            intent.putExtra("extra_user_id", itemView.user.getId());

            itemView.context.startActivity(intent);
        }
    }

}
