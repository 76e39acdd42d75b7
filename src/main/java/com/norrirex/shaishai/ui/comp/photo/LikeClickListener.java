/*
 * Sends a like for the item view's photo by running a LikeTask, which reports back to a callback
 * held on the item view.
 */
package com.norrirex.shaishai.ui.comp.photo;

import android.view.View;

import com.norrirex.shaishai.model.like.LikeTask;

class LikeClickListener implements View.OnClickListener {

    final PhotoDynamicItemView itemView;

    LikeClickListener(PhotoDynamicItemView itemView) {
        this.itemView = itemView;
    }

    @Override
    public void onClick(View v) {
        // A selected like button makes the click a no-op.
        if (!itemView.likeButton.isSelected()) {
            if (itemView.likeCallback == null) {
                // Created lazily on the first like and stored on the item view, so later clicks
                // reuse one callback.
                itemView.likeCallback = itemView.new LikeCallback();
            }
            LikeTask likeTask = new LikeTask(itemView.context, itemView.likeCallback);
            likeTask.execute(itemView.photo.getId());
        }
    }

}
