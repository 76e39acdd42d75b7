/*
 * When run, sets the given text view's background to the translucent_background colour from the
 * item view's resources. Being a Runnable, the change can be deferred by whoever runs it.
 */
package com.norrirex.shaishai.ui.comp.photo;

import com.norrirex.shaishai.R;
import com.norrirex.shaishai.ui.comp.snstext.SnsTextView;

class TranslucentBackgroundRunnable implements Runnable {

    final PhotoDynamicItemView itemView;

    private final SnsTextView textView;

    TranslucentBackgroundRunnable(PhotoDynamicItemView itemView, SnsTextView textView) {
        this.itemView = itemView;
        this.textView = textView;
    }

    @Override
    public void run() {
        textView.setBackgroundColor(itemView.getResources().
                getColor(R.color.translucent_background));
    }

}
