/*
 * A TextView that shows a string with every non-overlapping, case-insensitive match of a keyword
 * coloured in a focus colour. The colour comes from the FocusTextView styleable when attributes
 * are given, else the default.
 */
package com.norrirex.shaishai.ui.comp.search;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.widget.TextView;

import com.norrirex.shaishai.R;

public class FocusTextView extends TextView {

    /**
     * Default, kept when no attributes are given or the styleable sets no colour.
     */
    private int focusColor = Color.parseColor("#ffff4444");

    public FocusTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initAttributes(context, attrs);
    }

    public FocusTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initAttributes(context, attrs);
    }

    public FocusTextView(Context context) {
        super(context);
        initAttributes(context, null);
    }

    private void initAttributes(Context context, AttributeSet attrs) {
        if (attrs != null) {
            TypedArray attributes = context
                    .obtainStyledAttributes(attrs, R.styleable.FocusTextView);
            try {
                // Index 0 is the first attribute in the styleable; the finally block recycles the
                // TypedArray even if reading throws.
                focusColor = attributes.getColor(0, focusColor);
            } finally {
                attributes.recycle();
            }
        }
    }

    public void highlight(String original, String keyword) {
        // An empty or null original clears the text.
        if (TextUtils.isEmpty(original)) {
            setText("");
            return;
        }

        // An empty keyword would match at every index with length 0, so the loop below would never
        // advance.
        if (TextUtils.isEmpty(keyword)) {
            setText(original);
            return;
        }

        // If the keyword never matches, the plain text is set and no span is created.
        int startIndex = indexOfIgnoreCase(original, keyword, 0);
        if (startIndex < 0) {
            setText(original);
            return;
        }

        SpannableString temp = new SpannableString(original);
        int keywordLength = keyword.length();
        while (startIndex >= 0) {
            temp.setSpan(new ForegroundColorSpan(focusColor), startIndex, startIndex + keywordLength,
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            // The search resumes after the end of the match, so matches never overlap: in "aaa"
            // with keyword "aa" only index 0 is coloured.
            startIndex = indexOfIgnoreCase(original, keyword, startIndex + keywordLength);
        }
        setText(temp);
    }

    private static int indexOfIgnoreCase(String text, String key, int from) {
        // The bound keeps regionMatches inside the text; if key is longer than text, the loop does
        // not run and -1 is returned.
        for (int i = from; i <= text.length() - key.length(); i++) {
            if (text.regionMatches(true, i, key, 0, key.length())) {
                return i;
            }
        }
        return -1;
    }

}
