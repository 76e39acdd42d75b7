/*
 * Runnable whose run() only calls showKeyboard on the BottomCommentInputView it was built with.
 */
package com.norrirex.shaishai.ui.comp.misc;

class CommentInputRefreshTask implements Runnable {
    final BottomCommentInputView inputView;

    CommentInputRefreshTask(BottomCommentInputView inputView) {
        this.inputView = inputView;
    }

    @Override
    public void run() {
        inputView.showKeyboard();
    }
}
