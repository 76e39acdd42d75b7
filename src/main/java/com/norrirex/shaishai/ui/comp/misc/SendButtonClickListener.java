/*
 * Sends the typed comment for the bound photo. Blank input and throttled clicks are dropped.
 * Otherwise a comment-add task posts the trimmed text, as a reply when a target comment is set,
 * and the keyboard is then hidden.
 */
package com.norrirex.shaishai.ui.comp.misc;

import android.view.View;

import com.norrirex.shaishai.model.comment.CommentAddTask;
import com.norrirex.shaishai.util.ClickThrottle;

// 发送按钮点击监听器
class SendButtonClickListener implements View.OnClickListener {

	final BottomCommentInputView inputView;

	SendButtonClickListener(BottomCommentInputView inputView) {
		this.inputView = inputView;
	}

	@Override
	public void onClick(View v) {
		String text = inputView.inputEdit.getText().toString().trim();
		if (text.isEmpty()) {
			return;
		}
		if (!ClickThrottle.isClickAllowed()) {
			return;
		}
		if (inputView.addCommentCallback == null) {
			// Created once on the first send and reused, so every later send shares one callback
			// instance.
			inputView.addCommentCallback = inputView.new AddCommentCallback();
		}
		CommentAddTask.CommentAddParams params = new CommentAddTask.CommentAddParams();
		params.photoId = inputView.photo.getId();
		params.text = text;
		params.boundId = 0;
		if (inputView.comment != null) {
			params.replyId = inputView.comment.getId();
		} else {
			params.replyId = 0;
		}
		CommentAddTask task = new CommentAddTask(inputView.context,
				inputView.addCommentCallback);
		task.execute(params);
		// Posting the hide-keyboard task defers it to the view's message queue, so it runs after
		// this click handler returns.
		inputView.post(inputView.hideKeyboardTask);
	}
}
