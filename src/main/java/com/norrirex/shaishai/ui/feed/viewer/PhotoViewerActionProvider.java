/*
 * Supplies an action view whose button opens a dropdown submenu anchored below it, and passes
 * submenu item clicks on to an outside listener. onCreateActionView inflates the view, gives the
 * button a listener that holds this provider, and keeps the view as the anchor. showSubmenu builds
 * a new FlowSubmenu on every call. That popup attaches the shared item listener to its menu items,
 * and onItemClick calls submenuClickListener before the base handling.
 */
package com.norrirex.shaishai.ui.feed.viewer;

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

/**
 * 照片查看器的操作提供类，点击后弹出子菜单
 */
public class PhotoViewerActionProvider extends ActionProvider {

    /**
     * Optional; when it is null, item clicks still reach the popup's base handling.
     */
    private SimpleSubmenuItem.OnSubmenuItemClickListener submenuClickListener;
    private Context context;
    private int submenuPadding;
    /**
     * The anchor for showSubmenu; it is null until onCreateActionView has run.
     */
    private View contentView;

    public PhotoViewerActionProvider(Context context) {
        super(context);

        this.context = context;
        this.submenuPadding = context.getResources().getDimensionPixelSize(R.dimen.flow_submenu_panel_padding);
    }

    /**
     * 创建操作视图
     *
     * @return 操作视图
     */
    @Override
    public View onCreateActionView() {
        // 创建Flow的操作视图
        View flowActionView = LayoutInflater.from(context).inflate(R.layout.flow_action_provider, null);
        ImageButton holdFlowButton = (ImageButton) flowActionView.findViewById(R.id.btn_hold_flow);
        holdFlowButton.setOnClickListener(new ActionProviderClickListener(this));

        contentView = flowActionView;

        return flowActionView;
    }

    /**
     * 为菜单项创建操作视图
     *
     * @param menuItem
     */
    @Override
    public View onCreateActionView(MenuItem menuItem) {
        return super.onCreateActionView(menuItem);
    }

    public void setSubmenuClickListener(SimpleSubmenuItem.OnSubmenuItemClickListener listener) {
        submenuClickListener = listener;
    }

    /**
     * 显示菜单
     */
    final void showSubmenu() {
        FlowSubmenu menu = new FlowSubmenu(context);
        // A new popup is built on each call; the negative y offset raises it by the panel padding
        // so it overlaps the anchor.
        menu.showAsDropDown(contentView, 0, -submenuPadding);
    }

    private class FlowSubmenu extends SimpleSubmenuItem.SubmenuPopup {

        public FlowSubmenu(Context context) {
            super(context);
            initContent();
        }

        /**
         * Only direct children of the panel that are SimpleSubmenuItem get the click listener;
         * nested items do not.
         */
        private void initContent() {

            // 获取内容视图
            View contentView = LayoutInflater.from(context).inflate(R.layout.photoviewer_flow_submenu, null, false);

            // 遍历所有子视图添加监听器
            ViewGroup submenuPanel = (ViewGroup) contentView
                    .findViewById(R.id.panel_photoviewer_flow_menu);
            int count = submenuPanel.getChildCount();
            for (int i = 0; i < count; i++) {
                View subView = submenuPanel.getChildAt(i);
                if (subView instanceof SimpleSubmenuItem) {
                    ((SimpleSubmenuItem) subView).setOnClickListener(itemClickListener);
                }
            }

            // 设置内容视图
            setContentView(contentView);

            // 设置弹窗基本选项
            setWidth(context.getResources().getDimensionPixelSize(R.dimen.flow_submenu_panel_width));
            setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
            // With a background drawable set, outside-touchable and focusable let a tap outside
            // the popup dismiss it.
            setBackgroundDrawable(new ColorDrawable(context.getResources().getColor(android.R.color.white)));
            setOutsideTouchable(true);
            setFocusable(true);
            setTouchable(true);
        }

        @Override
        protected void onItemClick(View view) {
            // The outside listener runs before the base class handles the click.
            if (submenuClickListener != null) {
                submenuClickListener.onSubMenuItemClick(view);
            }
            super.onItemClick(view);
        }


    }

}
