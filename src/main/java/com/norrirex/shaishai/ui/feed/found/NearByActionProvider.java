/*
 * Supplies the action-bar view for a menu item and, on demand, drops a popup of submenu items down
 * beneath it. onCreateActionView inflates the button, hands this provider to a
 * NearByActionClickListener and records the inflated view as the anchor that showPanel positions
 * the popup against, so showPanel depends on onCreateActionView having run first. Clicks inside
 * the popup go to the listener set through setSubMenuListener before the base popup handles them.
 */
package com.norrirex.shaishai.ui.feed.found;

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

public class NearByActionProvider extends ActionProvider {
    private Context context;
    /**
     * Pixel padding read once from resources; showPanel uses it negated as the popup's vertical
     * offset.
     */
    private int panelPadding;
    private View anchorView;
    
    /**
     * Optional; while it is null, popup clicks get only the base popup's own handling.
     */
    private SimpleSubmenuItem.OnSubmenuItemClickListener submenuListener;

    public NearByActionProvider(Context context) {
        super(context);
        this.context = context;
        panelPadding = this.context.getResources().getDimensionPixelSize(R.dimen.flow_submenu_panel_padding);
    }

    @Override
    public View onCreateActionView() {
        View view = LayoutInflater.from(context).inflate(R.layout.flow_action_provider, null);
        ImageButton button = (ImageButton) view.findViewById(R.id.btn_hold_flow);
        button.setOnClickListener(new NearByActionClickListener(this));
        // Kept as the anchor for showPanel; until this runs the anchor is null.
        anchorView = view;
        return view;
    }

    @Override
    public View onCreateActionView(MenuItem menuItem) {
        return super.onCreateActionView(menuItem);
    }
    
    public void setSubMenuListener(SimpleSubmenuItem.OnSubmenuItemClickListener listener) {
        this.submenuListener = listener;
    }
    
    /**
     * Builds a new popup on every call. The negative y offset lifts it by panelPadding pixels, so
     * with a padding of 8 px the popup starts 8 px above the anchor's bottom edge.
     */
    final void showPanel() {
        NearByMenuPanel panel = new NearByMenuPanel(context);
        panel.showAsDropDown(anchorView, 0, -panelPadding);
    }
    
    private class NearByMenuPanel extends SimpleSubmenuItem.SubmenuPopup {
        public NearByMenuPanel(Context context) {
            super(context);
            initContent();
        }

        private void initContent() {
            LayoutInflater inflater = LayoutInflater.from(context);
            View container = inflater.inflate(R.layout.nearby_flow_submenu, null);
            ViewGroup row = (ViewGroup) container.findViewById(R.id.panel_nearby_flow_menu);
            // Only direct children of the row that are SimpleSubmenuItem get the shared item click
            // listener; any other child is left as it is.
            for (int i = 0, count = row.getChildCount(); i < count; ++i) {
                View child = row.getChildAt(i);
                if (child instanceof SimpleSubmenuItem) {
                    ((SimpleSubmenuItem) child).setOnClickListener(itemClickListener);
                }
            }
            
            setContentView(container);
            setWidth(context.getResources().getDimensionPixelSize(R.dimen.flow_submenu_panel_width));
            setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
            // A non-null background together with outside-touchable and focusable lets the
            // PopupWindow take focus and close on touches outside it.
            setBackgroundDrawable(new ColorDrawable(context.getResources().getColor(android.R.color.white)));
            setOutsideTouchable(true);
            setFocusable(true);
            setTouchable(true);
        }

        @Override
        protected void onItemClick(View view) {
            // The listener is called before super.onItemClick, so it sees the click before the
            // base popup's own handling.
            if (submenuListener != null) {
                submenuListener.onSubMenuItemClick(view);
            }
            super.onItemClick(view);
        }
       
    }

}
