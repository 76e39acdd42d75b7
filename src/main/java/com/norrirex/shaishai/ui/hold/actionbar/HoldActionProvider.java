/*
 * Supplies an action-bar view whose button opens a drop-down submenu. onCreateActionView inflates
 * the button and wires it, through ProviderClickListener, back to showPanel. On each call,
 * showPanel picks a logged-in or logged-out popup and anchors it under the stored action view.
 * Both popups attach their own item listener to the submenu items and forward each item click to
 * the listener set through setSubmenuClickListener. showPanel needs onCreateActionView to have run
 * first, since actionView is the anchor.
 */
package com.norrirex.shaishai.ui.hold.actionbar;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.support.v4.view.ActionProvider;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageButton;

import com.norrirex.shaishai.R;
import com.norrirex.shaishai.session.UserPrefs;
import com.norrirex.shaishai.ui.comp.actionbar.SimpleSubmenuItem;
import com.norrirex.shaishai.ui.comp.actionbar.SimpleSubmenuItem.OnSubmenuItemClickListener;
import com.norrirex.shaishai.ui.comp.actionbar.SimpleSubmenuItem.SubmenuPopup;

public class HoldActionProvider extends ActionProvider {
	private Context context;
	/**
	 * Anchor for the popup; null until onCreateActionView runs, and replaced each time it runs.
	 */
	private View actionView;
	/**
	 * Pixel offset read once from resources; showPanel negates it, so a padding of 8px places the
	 * panel 8px higher than the default drop-down position.
	 */
	private int panelPadding;

	/**
	 * Read at click time inside each panel, so a listener set after a panel opens still gets its
	 * clicks; while it is null, item clicks only get the base popup handling.
	 */
	private OnSubmenuItemClickListener submenuClickListener;
	
	public HoldActionProvider(Context context) {
		super(context);
		this.context = context;
		panelPadding = context.getResources().getDimensionPixelSize(R.dimen.flow_submenu_panel_padding);
	}
	
	@Override
	public View onCreateActionView() {
		View providerView = LayoutInflater.from(context).inflate(
				R.layout.flow_action_provider, null);
		ImageButton btnHoldFlow = (ImageButton) providerView.findViewById(R.id.btn_hold_flow);
		btnHoldFlow.setOnClickListener(new ProviderClickListener(this));

		actionView = providerView;
		return providerView;
	}
	
	@Override
	public View onCreateActionView(MenuItem item) {
		return super.onCreateActionView(item);
	}
	
	public void setSubmenuClickListener(OnSubmenuItemClickListener listener){
		this.submenuClickListener = listener;
	}
	
	/**
	 * A new popup is built on every call, so the login state is checked again on each click.
	 */
	final void showPanel(){
		SubmenuPopup popLayout;
		if (isLoggedIn()) {
			popLayout = new LoggedInPanel(context);
		} else{
			popLayout = new LoggedOutPanel(context);
		}
		popLayout.showAsDropDown(actionView, 0, -panelPadding);
	}
	
	private boolean isLoggedIn(){
		return UserPrefs.isLoggedIn();
	}
	
	private class LoggedInPanel extends SubmenuPopup {
		public LoggedInPanel(Context context) {
			super(context);
			inflateContent();
		}

		private void inflateContent() {
			LayoutInflater inflater = LayoutInflater.from(context);
			View contentView = inflater.inflate(
					R.layout.hold_flow_submenu_logined, null);
			
			// Only direct children of this container are scanned, so a SimpleSubmenuItem nested
			// deeper gets no listener; itemClickListener comes from SubmenuPopup and leads to
			// onItemClick below.
			ViewGroup itemContainer = (ViewGroup) contentView.findViewById(R.id.panel_hold_flow_menu);
			int itemNum = itemContainer.getChildCount();
			for (int i = 0; i < itemNum; i++) {
				View child = itemContainer.getChildAt(i);
				if (child instanceof SimpleSubmenuItem) {
					((SimpleSubmenuItem) child).setOnClickListener(itemClickListener);
				}
			}
			
			setContentView(contentView);
			setWidth(context.getResources().getDimensionPixelSize(R.dimen.flow_submenu_panel_width));
			setHeight(WindowManager.LayoutParams.WRAP_CONTENT);
			setBackgroundDrawable(new ColorDrawable(Color.WHITE));
			setOutsideTouchable(true);
			setFocusable(true);
			setTouchable(true);
		}
		
		@Override
		protected void onItemClick(View item) {
			// The external listener runs before the base handling in super.onItemClick.
			if (submenuClickListener != null) {
				submenuClickListener.onSubMenuItemClick(item);
			}
			super.onItemClick(item);
		}
	}
	
	/**
	 * Set up the same way as LoggedInPanel; it differs only in the layout it inflates.
	 */
	private class LoggedOutPanel extends SubmenuPopup {
		public LoggedOutPanel(Context context) {
			super(context);
			inflateContent();
		}

		private void inflateContent() {
			LayoutInflater inflater = LayoutInflater.from(context);
			View contentView = inflater.inflate(
					R.layout.hold_flow_submenu_unlogined, null);
			
			ViewGroup itemContainer = (ViewGroup) contentView.findViewById(R.id.panel_hold_flow_menu);
			int itemNum = itemContainer.getChildCount();
			for (int i = 0; i < itemNum; i++) {
				View child = itemContainer.getChildAt(i);
				if (child instanceof SimpleSubmenuItem) {
					((SimpleSubmenuItem) child).setOnClickListener(itemClickListener);
				}
			}
			
			setContentView(contentView);
			setWidth(context.getResources().getDimensionPixelSize(R.dimen.flow_submenu_panel_width));
			setHeight(WindowManager.LayoutParams.WRAP_CONTENT);
			setBackgroundDrawable(new ColorDrawable(Color.WHITE));
			setOutsideTouchable(true);
			setFocusable(true);
			setTouchable(true);
		}
		
		@Override
		protected void onItemClick(View item) {
			if (submenuClickListener != null) {
				submenuClickListener.onSubMenuItemClick(item);
			}
			super.onItemClick(item);
		}
	}
}
