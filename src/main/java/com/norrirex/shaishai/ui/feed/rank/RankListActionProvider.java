/*
 * An action bar provider whose view is a single button that opens a dropdown submenu.
 * onCreateActionView inflates the button, gives its click listener this provider and keeps the
 * view as the popup's anchor. showSubmenu builds a new popup on each call, decides whether the "my
 * rank" item is visible and drops it below the anchor. The setters only take effect on the next
 * showSubmenu. Popup item clicks reach the registered submenu listener first and then the base
 * popup's handling.
 */
package com.norrirex.shaishai.ui.feed.rank;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.support.v4.view.ActionProvider;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;

import com.norrirex.shaishai.R;
import com.norrirex.shaishai.entity.User;
import com.norrirex.shaishai.session.UserPrefs;
import com.norrirex.shaishai.ui.comp.actionbar.SimpleSubmenuItem;

public class RankListActionProvider extends ActionProvider {
  private View menuView;
  private SimpleSubmenuItem.OnSubmenuItemClickListener submenuClickListener;
  /**
   * By default the "my rank" item may show to any logged-in user; restrictMyRank narrows it to
   * model users.
   */
  private boolean showMyRank = true;
  private boolean restrictMyRank = false;

  private Context context;
  private int submenuPadding;

  public RankListActionProvider(Context context) {
    super(context);

    this.context = context;
    submenuPadding = this.context.getResources().getDimensionPixelSize(
        R.dimen.flow_submenu_panel_padding);
  }

  @Override
  public View onCreateActionView() {
    LayoutInflater inflater = LayoutInflater.from(context);
    View menuView = inflater.inflate(R.layout.flow_action_provider, null);
    final ImageButton btn = (ImageButton) menuView
        .findViewById(R.id.btn_hold_flow);
    btn.setOnClickListener(new ProviderSubmenuClickListener(this));
    // Kept as the anchor for showSubmenu, which therefore needs this method to have run first.
    this.menuView = menuView;

    return menuView;
  }

  @Override
  public View onCreateActionView(MenuItem forItem) {
    return super.onCreateActionView(forItem);
  }

  public void setSubmenuClickListener(
      SimpleSubmenuItem.OnSubmenuItemClickListener listener) {
    submenuClickListener = listener;
  }

  public void setShowMyRank(boolean show) {
    showMyRank = show;
  }

  public void setRestrictMyRank(boolean restrict) {
    restrictMyRank = restrict;
  }

  /**
   * The "my rank" item is visible only when showMyRank is set and a user is logged in. When
   * restrictMyRank is also set, the stored user must exist and be a model. For example, with both
   * flags set, a logged-in non-model user does not see it. The negative y offset lifts the popup
   * by submenuPadding pixels over the anchor.
   */
  final void showSubmenu() {
    final RankListSubmenuPopup pop = new RankListSubmenuPopup(context);
    final View menuItem = pop.getContentView().findViewById(
        R.id.menuitem_ranklist_myrank);
    final boolean showMyRank = this.showMyRank && UserPrefs.isLoggedIn();
    if (showMyRank) {
      final User user = UserPrefs.getUser();
      if (restrictMyRank && (user == null || (!user.isModel()))) {
        menuItem.setVisibility(View.GONE);
      } else {
        menuItem.setVisibility(View.VISIBLE);
      }
    } else {
      menuItem.setVisibility(View.GONE);
    }

    pop.showAsDropDown(menuView, 0, -submenuPadding);
  }

  private class RankListSubmenuPopup extends SimpleSubmenuItem.SubmenuPopup {
    public RankListSubmenuPopup(Context context) {
      super(context);

      initContent();
    }

    /**
     * Only direct children of the menu panel that are SimpleSubmenuItem get the inherited click
     * listener; other children stay unwired. Setting a background together with outside-touchable
     * and focusable lets the popup close on a tap outside it.
     */
    private void initContent() {
      // context and itemClickListener are inherited from the popup base class
      final LayoutInflater inflater = LayoutInflater.from(context);
      final View view = inflater.inflate(R.layout.ranklist_flow_submenu, null,
          false);
      final ViewGroup menuPanel = (ViewGroup) view
          .findViewById(R.id.panel_ranklist_flow_menu);
      final int menuCount = menuPanel.getChildCount();
      for (int i = 0; i < menuCount; i++) {
        final View menuItem = menuPanel.getChildAt(i);
        if (menuItem instanceof SimpleSubmenuItem) {
          final SimpleSubmenuItem submenuItem = (SimpleSubmenuItem) menuItem;
          submenuItem.setOnClickListener(itemClickListener);
        }
      }
      setContentView(view);

      setWidth(context.getResources().getDimensionPixelSize(
          R.dimen.flow_submenu_panel_width));

      setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);

      setBackgroundDrawable(new ColorDrawable(context.getResources().getColor(android.R.color.white)));
      setOutsideTouchable(true);
      setFocusable(true);
      setTouchable(true);
    }

    /**
     * The outer listener sees the item before the base class handles it.
     */
    @Override
    protected void onItemClick(View itemView) {
      if (submenuClickListener != null) {
        submenuClickListener.onSubMenuItemClick(itemView);
      }

      super.onItemClick(itemView);
    }
  }
}
