/*
 * When run, sets a text view's background to the platform transparent colour, reading resources
 * through the CommentTouchListener's item view. It undoes the colour set by
 * TranslucentBackgroundRunnable.
 */
package com.norrirex.shaishai.ui.comp.photo;

import android.widget.TextView;

class TransparentBackgroundRunnable implements Runnable {

    final CommentTouchListener callback;

    private final TextView textView;

    TransparentBackgroundRunnable(CommentTouchListener callback, TextView textView) {
        this.callback = callback;
        this.textView = textView;
    }

    @Override
    public void run() {
        textView.setBackgroundColor(callback.itemView.getResources()
                .getColor(android.R.color.transparent));
    }

}
