/*
 * Supplies the action-bar view for the album menu item: a button inside an inflated layout, plus a
 * drop-down popup whose item clicks are reported to a listener set by the host activity. The
 * inflated action view also serves as the popup's anchor, so onCreateActionView must run before
 * showSubmenu is called. The popup builds its contents when it is constructed. It forwards each
 * item click first to the listener and then to SimpleSubmenuItem.SubmenuPopup.
 */
package com.norrirex.shaishai.ui.feed.waterfall;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.support.v4.view.ActionProvider;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;

import com.norrirex.shaishai.R;
import com.norrirex.shaishai.ui.comp.actionbar.SimpleSubmenuItem;

public class ModelAlbumActionProvider extends ActionProvider {
    private Context context;
    /**
     * Read once from resources and used as a negative vertical offset, so the popup overlaps the
     * anchor by that many pixels.
     */
    private int panelPadding;
    
    private View anchorView;
    private SimpleSubmenuItem.OnSubmenuItemClickListener submenuListener;

    public ModelAlbumActionProvider(Context context) {
        super(context);
        
        this.context = context;
        panelPadding = this.context.getResources().getDimensionPixelSize(R.dimen.flow_submenu_panel_padding);
    }
    
    @Override
    public View onCreateActionView() {
        View actionView = LayoutInflater.from(context).inflate(R.layout.flow_action_provider, null);
        ImageButton btn_hold_flow = (ImageButton) actionView.findViewById(R.id.btn_hold_flow);
        // The click listener receives this provider, not the button.
        btn_hold_flow.setOnClickListener(new ActionProviderClickListener(this));
        
        // Kept so that showSubmenu can place the popup under this view.
        this.anchorView = actionView;
        return actionView;
    }
    
    @Override
    public View onCreateActionView(MenuItem forItem) {
        return super.onCreateActionView(forItem);
    }
    
    public void setSubmenuListener(SimpleSubmenuItem.OnSubmenuItemClickListener listener) {
        submenuListener = listener;
    }
    
    final void showSubmenu() {
        ModelAlbumSubmenuPopup popup = new ModelAlbumSubmenuPopup(context);
        // A new popup is built on every call, so its items are wired again each time.
        popup.showAsDropDown(anchorView, 0, -panelPadding);
    }
    
    private class ModelAlbumSubmenuPopup extends SimpleSubmenuItem.SubmenuPopup {

        public ModelAlbumSubmenuPopup(Context context) {
            super(context);
            
            buildContent();
        }
        
        private void buildContent() {
            View contentView = LayoutInflater.from(context).inflate(R.layout.modelalbum_flow_submenu, null);
            ViewGroup submenuPanel = (ViewGroup) contentView.findViewById(R.id.panel_modelalbum_menu);
            // Only direct children of the panel are scanned, so SimpleSubmenuItem views nested
            // deeper get no click listener.
            int count = submenuPanel.getChildCount();
            for (int i = 0; i < count; i++) {
                View menuItem = submenuPanel.getChildAt(i);
                if (menuItem instanceof SimpleSubmenuItem) {
                    ((SimpleSubmenuItem) menuItem).setOnClickListener(itemClickListener);
                }
            }
            
            setContentView(contentView);
            
            setWidth(context.getResources().getDimensionPixelSize(R.dimen.flow_submenu_panel_width));
            setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
            // A background drawable is set so the popup can react to outside touches; with
            // outside-touch and focus enabled, a tap elsewhere closes it.
            setBackgroundDrawable(new ColorDrawable(context.getResources().getColor(android.R.color.white)));
            setOutsideTouchable(true);
            setFocusable(true);    
            setTouchable(true);
        }
        
        @Override
        protected void onItemClick(View itemView) {
            // The listener is optional. When none is set, clicks still reach the superclass
            // handling.
            if (submenuListener != null) {
                submenuListener.onSubMenuItemClick(itemView);
            }
            
            super.onItemClick(itemView);
        }
    }

    
}
