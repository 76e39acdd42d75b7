/*
 * Touch handler for text views that hold PressableSpans: it tracks the span under the finger from
 * down to up, highlights it while pressed, and calls its onClick only when the release ends a
 * press that began on that span and never left it. Touches that do not involve a pressed span are
 * forwarded to OnTextTouchListener so the host view can react to taps on plain text. Events not
 * consumed here fall through to LinkMovementMethod.
 */
package com.norrirex.shaishai.ui.comp.snstext;

import android.text.Layout;
import android.text.Selection;
import android.text.Spannable;
import android.text.method.LinkMovementMethod;
import android.view.MotionEvent;
import android.widget.TextView;

public class SpanLinkMovementMethod extends LinkMovementMethod {

    private OnTextTouchListener listener;

    /**
     * The span pressed on ACTION_DOWN; it is cleared on release, on cancel, or when the finger
     * moves off it, so non-null means a press is active.
     */
    private PressableSpan pressedSpan;

    public interface OnTextTouchListener {
        void onTextTouch(TextView widget, MotionEvent event);
    }

    public void setOnTextTouchListener(OnTextTouchListener listener) {
        this.listener = listener;
    }

    @Override
    public boolean onTouchEvent(TextView widget, Spannable buffer, MotionEvent event) {

        int action = event.getAction();

        if (action == MotionEvent.ACTION_DOWN) {
            pressedSpan = findSpan(widget, buffer, event);
            if (pressedSpan != null) {
                pressedSpan.setPressed(true);
                // Selecting the span's range draws the highlight, and returning true consumes the
                // down so the superclass does not act on it.
                Selection.setSelection(buffer, buffer.getSpanStart(pressedSpan),
                        buffer.getSpanEnd(pressedSpan));
                return true;
            }
            else {
                if (listener != null) {
                    listener.onTextTouch(widget, event);
                }
            }
        }
        else if (action == MotionEvent.ACTION_MOVE) {
            PressableSpan span = findSpan(widget, buffer, event);
            // Moving off the pressed span ends the press for good; moving back onto it does not
            // restore it, because pressedSpan is now null and the later release will not click.
            if (pressedSpan != null && span != pressedSpan) {
                pressedSpan.setPressed(false);
                pressedSpan = null;
                Selection.removeSelection(buffer);
                if (listener != null) {
                    listener.onTextTouch(widget, event);
                }
            }
        }
        else if (action == MotionEvent.ACTION_UP) {
            // The pressed flag is reset before onClick, so the span redraws in its normal colour
            // after the click.
            if (pressedSpan != null) {
                pressedSpan.setPressed(false);
                pressedSpan.onClick(widget);
                pressedSpan = null;
                Selection.removeSelection(buffer);
                return true;
            }
            else {
                if (listener != null) {
                    listener.onTextTouch(widget, event);
                }
                // A release on a span that was not the one pressed must not click it.
                if (findSpan(widget, buffer, event) != null) {
                    return true;
                }
            }
        }
        else {
            // Any other action, such as ACTION_CANCEL, drops the press without clicking.
            if (pressedSpan != null) {
                pressedSpan.setPressed(false);
                pressedSpan = null;
                Selection.removeSelection(buffer);
            }
            else {
                if (listener != null) {
                    listener.onTextTouch(widget, event);
                }
            }
        }
        // Reached for moves and for downs or ups that are not on a span, letting
        // LinkMovementMethod handle them.
        return super.onTouchEvent(widget, buffer, event);
    }

    private PressableSpan findSpan(TextView widget, Spannable buffer, MotionEvent event) {
        int x = (int) event.getX();
        int y = (int) event.getY();

        // Converts the touch from view to layout coordinates by removing padding and adding
        // scroll; for example, a touch at y = 50 with top padding 10 and scroll 100 maps to layout
        // y = 140.
        x -= widget.getTotalPaddingLeft();
        y -= widget.getTotalPaddingTop();

        x += widget.getScrollX();
        y += widget.getScrollY();

        Layout layout = widget.getLayout();
        int line = layout.getLineForVertical(y);
        // getOffsetForHorizontal returns the nearest character offset, so a touch past the end of
        // a line still resolves to that line's last character and can hit a span there.
        int off = layout.getOffsetForHorizontal(line, x);

        // When spans overlap at the offset, only the first one returned is used.
        PressableSpan[] link = buffer.getSpans(off, off, PressableSpan.class);

        return link.length > 0 ? link[0] : null;
    }
}
