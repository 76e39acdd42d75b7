/*
 * Shows a menu row with an icon and a title, both read from the SimpleSubmenuItem styleable
 * attributes when the row is inflated from XML; setSubmenuText can change the title later. The
 * nested SubmenuPopup is a PopupWindow base class. Its shared itemClickListener routes item clicks
 * to onItemClick, which subclasses may extend and which by default dismisses the popup.
 */
package com.norrirex.shaishai.ui.comp.actionbar;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.norrirex.shaishai.R;

public class SimpleSubmenuItem extends FrameLayout {

	private ImageView iconView;
	private TextView titleView;

	/**
	 * Defaults for rows built in code: no icon and an empty title.
	 */
	private Drawable icon = null;
	private String title = "";

	public SimpleSubmenuItem(Context context) {
		super(context);
		initView(context, null);
	}

	public SimpleSubmenuItem(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context, attrs);
	}

	private void initView(Context context, AttributeSet attrs) {
		if (attrs != null) {
			TypedArray typedArray = context.obtainStyledAttributes(attrs,
					R.styleable.SimpleSubmenuItem);
			try {
				// Indexes 0 and 1 are positions in the R.styleable.SimpleSubmenuItem array, so
				// reordering that styleable changes which attribute each reads; getString returns
				// null when the attribute is absent.
				icon = typedArray
						.getDrawable(0);
				title = typedArray
						.getString(1);
			} finally {
				// Recycling in finally releases the TypedArray even if reading it throws.
				typedArray.recycle();
			}
		}

		View view = inflate(context, R.layout.simple_submenuitem, this);
		iconView = (ImageView) view
				.findViewById(R.id.image_simple_submenuitem_icon);
		titleView = (TextView) view
				.findViewById(R.id.text_simple_submenuitem_title);

		iconView.setImageDrawable(icon);
		titleView.setText(title);
	}

	public void setSubmenuText(String submenuText) {
		this.title = submenuText;

		if (titleView != null) {
			titleView.setText(this.title);
		}
	}

	public static interface OnSubmenuItemClickListener {

		void onSubMenuItemClick(View v);
	}

	public static class SubmenuPopup extends PopupWindow {

		/**
		 * Created once per popup with the popup itself as target; subclasses attach it to their
		 * item views.
		 */
		protected final View.OnClickListener itemClickListener = new SubmenuClickListener(this);

		protected Context context;

		public SubmenuPopup(Context context) {
			super(context);

			this.context = context;
		}

		protected void onItemClick(View itemView) {
			this.dismiss();
		}
	}
}
