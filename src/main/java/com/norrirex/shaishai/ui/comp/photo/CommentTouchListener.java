/*
 * Handles press feedback and tells taps from long presses for one comment line. A down event
 * schedules the pressed highlight and the long-press action on the item view. Any later event
 * cancels the pending long press and schedules the background reset. An up that counts as a tap
 * reports a COMMENT operation to the item's listener.
 */
package com.norrirex.shaishai.ui.comp.photo;

import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.TextView;

import com.norrirex.shaishai.entity.Comment;
import com.norrirex.shaishai.ui.comp.snstext.SpanLinkMovementMethod;
import com.norrirex.shaishai.ui.feed.FeedActionType;

class CommentTouchListener implements SpanLinkMovementMethod.OnTextTouchListener {

	final PhotoDynamicItemView itemView;

	private final Runnable pressedRunnable;
	private Runnable longPressRunnable;
	/**
	 * Reset on each down and after each up; it is read on up to decide whether the touch counts as
	 * a tap.
	 */
	boolean longPressed;

	CommentTouchListener(PhotoDynamicItemView itemView,
			Runnable pressedRunnable, final Comment comment) {
		this.itemView = itemView;
		this.pressedRunnable = pressedRunnable;
		longPressed = false;
		longPressRunnable = new ReportCommentRunnable(this, comment);
	}

	@Override
	public void onTextTouch(TextView textView, MotionEvent event) {
		int action = event.getAction();
		if (action == MotionEvent.ACTION_DOWN) {
			longPressed = false;
			itemView.postDelayed(pressedRunnable,
					ViewConfiguration.getPressedStateDuration());
			itemView.postDelayed(longPressRunnable,
					ViewConfiguration.getLongPressTimeout());
		} else {
			// An up leaves the pending highlight scheduled; moves and cancels remove it.
			if (action != MotionEvent.ACTION_UP) {
				itemView.removeCallbacks(pressedRunnable);
			}
			itemView.removeCallbacks(longPressRunnable);
			itemView.postDelayed(new TransparentBackgroundRunnable(this, textView),
					ViewConfiguration.getPressedStateDuration());
			if (action == MotionEvent.ACTION_UP) {
				if (!longPressed && itemView.operationListener != null) {
					itemView.operationListener.onOperation(textView,
							FeedActionType.COMMENT, itemView.photo);
				}
				longPressed = false;
			}
		}
	}
}
