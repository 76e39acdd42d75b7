/*
 * Clickable text span whose colours follow a pressed flag: it draws in normalColor with no
 * background until setPressed(true), then in pressedColor over backgroundColor. Subclasses supply
 * onClick, and a flag change only shows the next time the text is drawn.
 */
package com.norrirex.shaishai.ui.comp.snstext;

import android.text.TextPaint;
import android.text.style.ClickableSpan;

public abstract class PressableSpan extends ClickableSpan {

    private int normalColor;

    private int pressedColor;

    private int backgroundColor;

    private boolean pressed;

    public PressableSpan(int normalColor, int pressedColor, int backgroundColor) {
        this.normalColor = normalColor;
        this.pressedColor = pressedColor;
        this.backgroundColor = backgroundColor;
    }

    public void setPressed(boolean pressed) {
        this.pressed = pressed;
    }

    @Override
    public void updateDrawState(TextPaint ds) {
        ds.setColor(pressed ? pressedColor : normalColor);
        // A bgColor of 0 is fully transparent, which clears the highlight when the span is
        // released.
        ds.bgColor = pressed ? backgroundColor : 0;
        ds.setUnderlineText(false);
    }
}
