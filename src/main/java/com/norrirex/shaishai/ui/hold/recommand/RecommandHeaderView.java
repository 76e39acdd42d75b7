/*
 * Horizontal header row for a recommend section, inflated from a layout that supplies an icon and
 * a title text view. The adapter calls setHeader on both new and recycled rows to set the title,
 * its color and the icon.
 */
package com.norrirex.shaishai.ui.hold.recommand;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norrirex.shaishai.R;

public class RecommandHeaderView extends LinearLayout

{

	private CharSequence title = "";

	private ImageView iconView;

	private TextView titleView;

	public RecommandHeaderView(Context context)
	{
		super(context);
		initView(context, null);
	}

	public RecommandHeaderView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		initView(context, attrs);
	}

	private void initView(Context context, AttributeSet attrs)
	{
		LayoutInflater.from(context).inflate(R.layout.hold_recommand_header,
				this, true);

		this.setOrientation(HORIZONTAL);

		titleView = (TextView) findViewById(R.id.text_imagegroup_title);
		iconView = (ImageView) findViewById(R.id.image_imagegroup_icon);

		// Shows the stored title, which stays empty until setHeader runs.
		titleView.setText(title);

	}

	public void setHeader(CharSequence title, int iconDrawRes, int textColor)
	{
		this.title = title;

		titleView.setText(this.title);
		titleView.setTextColor(textColor);

		iconView.setImageResource(iconDrawRes);

	}

}
