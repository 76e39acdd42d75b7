package com.norrirex.shaishai.ui.comp.snstext;

import android.content.Context;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.norrirex.shaishai.R;
import com.norrirex.shaishai.entity.User;
import com.norrirex.shaishai.ui.comp.misc.MaskAvatarView;
import com.norrirex.shaishai.ui.user.center.CenterType;

/**
 * Text that shows user names as pressable links; a tap on a name opens that user's page, and
 * touches beside the names go to the OnTextTouchListener.
 */
public class SnsTextView extends TextView {

    /**
     * A user shown as a link, with an optional suffix (such as ": ") after the name.
     */
    public static class SnsTextSpec {
        final User user;
        final CenterType type;
        final String suffix;

        public SnsTextSpec(User user, CenterType type) {
            this(user, type, null);
        }

        public SnsTextSpec(User user, CenterType type, String suffix) {
            this.user = user;
            this.type = type;
            this.suffix = suffix;
        }
    }

    private final SpanLinkMovementMethod movementMethod = new SpanLinkMovementMethod();

    public SnsTextView(Context context) {
        super(context);
        setMovementMethod(movementMethod);
    }

    public SnsTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setMovementMethod(movementMethod);
    }

    public SnsTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setMovementMethod(movementMethod);
    }

    public void setOnLinkTouchListener(SpanLinkMovementMethod.OnTextTouchListener listener) {
        movementMethod.setOnTextTouchListener(listener);
    }

    public void setUser(User user, CenterType type) {
        setSnsText(new SnsTextSpec(user, type));
    }

    public void setSnsUser(User user, CenterType type) {
        setUser(user, type);
    }

    /**
     * Each part is a SnsTextSpec (a linked user name) or plain text; null parts are skipped.
     */
    public void setSnsText(Object... parts) {
        SpannableStringBuilder text = new SpannableStringBuilder();
        for (Object part : parts) {
            if (part instanceof SnsTextSpec) {
                SnsTextSpec spec = (SnsTextSpec) part;
                if (spec.user != null && spec.user.getName() != null) {
                    int start = text.length();
                    text.append(spec.user.getName());
                    text.setSpan(new UserSpan(spec), start, text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    if (spec.suffix != null) {
                        text.append(spec.suffix);
                    }
                }
            } else if (part != null) {
                text.append(part instanceof CharSequence ? (CharSequence) part : String.valueOf(part));
            }
        }
        setText(text);
    }

    private class UserSpan extends PressableSpan {
        private final SnsTextSpec spec;

        UserSpan(SnsTextSpec spec) {
            super(getResources().getColor(R.color.sns_link_color),
                    getResources().getColor(R.color.sns_link_pressed_color),
                    getResources().getColor(R.color.sns_link_pressed_background));
            this.spec = spec;
        }

        @Override
        public void onClick(View widget) {
            MaskAvatarView.openUserPage(getContext(), spec.user, spec.type);
        }
    }
}
