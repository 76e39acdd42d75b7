/*
 * Runnable whose run() only calls hideKeyboard on the BottomCommentInputView it was built with.
 */
package com.norrirex.shaishai.ui.comp.misc;

class CommentInputShowTask implements Runnable {
    final BottomCommentInputView inputView;

    CommentInputShowTask(BottomCommentInputView inputView) {
        this.inputView = inputView;
    }

    @Override
    public void run() {
        inputView.hideKeyboard();
    }
}
