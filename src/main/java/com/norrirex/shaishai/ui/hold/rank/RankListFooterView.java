/*
 * Footer row for a ranking list. It inflates the footer layout into this horizontal LinearLayout
 * and exposes only a setter for its title text.
 */
package com.norrirex.shaishai.ui.hold.rank;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norrirex.shaishai.R;

public class RankListFooterView extends LinearLayout {
	private TextView titleView;
	
	public RankListFooterView(Context context) {
		super(context);
		initView(context, null);
	}
	
	public RankListFooterView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context, attrs);
	}
	
	private void initView(Context context, AttributeSet attrs) {
		// Inflating with attachToRoot set to true adds the layout's content as children of this
		// view, so the title lookup below searches the inflated tree.
		View itemView = LayoutInflater.from(context).inflate(R.layout.ranklist_overview_item_footer, this, true);
		setOrientation(LinearLayout.HORIZONTAL);
		
		titleView = (TextView) itemView.findViewById(R.id.text_ranklist_footer_title);
	}
	
	public void setFooterTitle(CharSequence title) {
		titleView.setText(title);
	}
	
}
