/*
 * Footer row that inflates its layout into itself, lays out horizontally and exposes only a setter
 * for its title text.
 */
package com.norrirex.shaishai.ui.hold.recommand;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norrirex.shaishai.R;

public class RecommandFooterView extends LinearLayout {

    private TextView titleView;

    public RecommandFooterView(Context context) {
        super(context);
        init(context, null);
    }

    public RecommandFooterView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        // The layout is attached to this view, so its title view can be found right after
        // inflating.
        View view = LayoutInflater.from(context).inflate(R.layout.hold_recommand_footer, this, true);
        titleView = (TextView) view.findViewById(R.id.text_imagegroup_footer_title);
        setOrientation(HORIZONTAL);
    }
    
    public void setFooterTitle(CharSequence text){
        titleView.setText(text);
    }
    
}
