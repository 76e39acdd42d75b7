package com.norrirex.shaishai.ui.comp.photo;

import android.view.View;

import com.norrirex.shaishai.model.like.LikeTask;

/**
 * Sends a like for the comment, unless the like view is already selected.
 */
class LikeClickListener implements View.OnClickListener {

    final PhotoDynamicItemView itemView;

    LikeClickListener(PhotoDynamicItemView itemView) {
        this.itemView = itemView;
    }

    @Override
    public void onClick(View v) {
        if (!itemView.likeView.isSelected()) {
            // One callback is created lazily and reused by every later like task.
            if (itemView.likeCallback == null) {
                itemView.likeCallback = itemView.new PhotoItemCallback();
            }
            LikeTask likeTask = new LikeTask(itemView.context, itemView.likeCallback);
            // Requires a non-null comment.
            likeTask.execute(itemView.comment.getId());
        }
    }

}
