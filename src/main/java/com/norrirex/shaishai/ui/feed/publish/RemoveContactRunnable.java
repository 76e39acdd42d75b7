package com.norrirex.shaishai.ui.feed.publish;

import android.view.View;

class RemoveContactRunnable implements Runnable{
    final RemoveContactAnimationListener host;
    private final View itemView;
    private final int index;
    
    RemoveContactRunnable(RemoveContactAnimationListener host, View view, int index) {
        this.host = host;
        this.itemView = view;
        this.index = index;
    }
    
    @Override
    public void run() {
        // Removes the item view from the layout and from itemViews, if it is still there. The
        // search icon comes back once selectedUsers is empty.
        host.contactView.contactListLayout.removeView(itemView);
        host.contactView.itemViews.remove(itemView);
        
        // show search icon if necessary
        if (host.contactView.selectedUsers.size() == 0) {
            host.contactView.searchIcon.setVisibility(View.VISIBLE);
        }
    }
}
