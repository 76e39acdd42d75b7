/*
 * Supplies a menu action view with a single image button that opens a dropdown popup holding one
 * submenu item. A click reaches HelpClickListener, which calls showPopup. Each call builds a new
 * HelpSubmenuPopup, inflates and configures its content in the constructor, and anchors it below
 * actionView. The submenu text and click listener live on the provider and the popup reads them,
 * so they can be set before or after it opens. Clicking the item notifies the listener and then
 * dismisses the popup.
 */
package com.norrirex.shaishai.ui.comp.actionbar;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.support.v4.view.ActionProvider;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;

import com.norrirex.shaishai.R;

public class HelpActionProvider extends ActionProvider {

	private Context context;
	private String submenuText;
	private SimpleSubmenuItem.OnSubmenuItemClickListener listener;

	private View actionView;
	private SimpleSubmenuItem submenuItem;

	/**
	 * Panel padding in pixels, read once; showPopup uses it as a negative vertical offset, so the
	 * popup overlaps the action view by that amount.
	 */
	private int padding;

	public HelpActionProvider(Context context) {
		super(context);

		this.context = context;
		this.padding = context.getResources().getDimensionPixelSize(
				R.dimen.flow_submenu_panel_padding);
	}

	@Override
	public View onCreateActionView() {
		View view = LayoutInflater.from(context).inflate(
				R.layout.flow_action_provider, null);
		ImageButton holdFlowButton = (ImageButton) view
				.findViewById(R.id.btn_hold_flow);

		holdFlowButton.setOnClickListener(new HelpClickListener(this));

		actionView = view;
		return view;
	}

	@Override
	public View onCreateActionView(MenuItem forItem) {
		return super.onCreateActionView(forItem);
	}

	public void setListener(SimpleSubmenuItem.OnSubmenuItemClickListener listener) {
		this.listener = listener;
	}

	/**
	 * Null or empty text is ignored and the previous text kept; submenuItem exists only after a
	 * popup has been built, and it points at the latest popup's item.
	 */
	public void setSubmenuText(String submenuText) {
		if (!TextUtils.isEmpty(submenuText)) {
			this.submenuText = submenuText;

			if (submenuItem != null) {
				submenuItem.setSubmenuText(this.submenuText);
			}
		}
	}

	/**
	 * Needs onCreateActionView to have run first, because actionView is the popup's anchor.
	 */
	final void showPopup() {
		HelpSubmenuPopup popup = new HelpSubmenuPopup(context);
		popup.showAsDropDown(actionView, 0, -padding);
	}

	private class HelpSubmenuPopup extends SimpleSubmenuItem.SubmenuPopup {

		public HelpSubmenuPopup(Context context) {
			super(context);

			setupPopup();
		}

		private void setupPopup() {
			LayoutInflater inflater = LayoutInflater.from(context);
			View contentView = inflater
					.inflate(R.layout.help_flow_submenu, null);

			// Stored on the provider so that later setSubmenuText calls reach this popup's item.
			submenuItem = (SimpleSubmenuItem) contentView
					.findViewById(R.id.menuitem_help);
			submenuItem.setOnClickListener(itemClickListener);

			if (!TextUtils.isEmpty(submenuText)) {
				submenuItem.setSubmenuText(submenuText);
			}

			setContentView(contentView);
			setWidth(context.getResources().getDimensionPixelSize(
					R.dimen.flow_submenu_panel_width));
			setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
			setBackgroundDrawable(new ColorDrawable(context.getResources().getColor(android.R.color.white)));
			// With a background drawable set, outside touches dismiss the popup, and being
			// focusable lets it take key input such as the back key.
			setOutsideTouchable(true);
			setFocusable(true);
			setTouchable(true);
		}

		@Override
		protected void onItemClick(View itemView) {
			// The listener is called before the superclass dismisses the popup.
			if (listener != null) {
				listener.onSubMenuItemClick(itemView);
			}

			super.onItemClick(itemView);
		}
	}
}
