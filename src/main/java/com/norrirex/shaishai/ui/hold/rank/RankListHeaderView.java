/*
 * Header row for a ranking list that shows a title, an icon and a help icon. setHeader replaces
 * the title, its color and the icon. Taps on the help icon go to a RankHeaderClickListener built
 * with this view, and setOnHelpIconClickListenr stores a listener in a package-visible field.
 */
package com.norrirex.shaishai.ui.hold.rank;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.norrirex.shaishai.R;

public class RankListHeaderView extends FrameLayout {
	private TextView titleView;
	private ImageView iconView;
	private ImageView helpView;
	
	/**
	 * Starts empty, so initView sets a non-null title before setHeader is ever called.
	 */
	private CharSequence title = "";
	View.OnClickListener helpClickListener;
	
	public RankListHeaderView(Context context) {
		super(context);
		initView(context, null);
	}
	
	public RankListHeaderView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context, attrs);
	}
	
	public RankListHeaderView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		initView(context, attrs);
	}
	
	private void initView(Context context, AttributeSet attrs) {
		View itemView = LayoutInflater.from(context).inflate(R.layout.ranklist_overview_item_header, this, true);
		
		titleView = (TextView) itemView.findViewById(R.id.text_ranklist_title);
		iconView  = (ImageView) itemView.findViewById(R.id.image_ranklist_icon);
		helpView  = (ImageView) itemView.findViewById(R.id.image_ranklist_help);
		
		helpView.setOnClickListener(new RankHeaderClickListener(this));
		
		titleView.setText(title);
	}
	
	public void setHeader(CharSequence title, int resid, int textColor) {
		this.title = title;
		titleView.setText(this.title);
		// textColor is a color value, not a resource id, while resid is a drawable resource id.
		titleView.setTextColor(textColor);
		iconView.setImageResource(resid);
	}
	
	public void setOnHelpIconClickListenr(View.OnClickListener listener) {
		helpClickListener = listener;
	}
}
