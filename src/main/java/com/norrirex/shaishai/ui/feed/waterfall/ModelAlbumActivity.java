/*
 * Shows one user's album as a waterfall that can switch between all photos and ID photos only,
 * using a drop-down in the action bar. The user comes from the launching intent. The chosen mode,
 * browseType, is saved across recreation, and both the user and the mode go into every
 * ModelPhotosTask request, which uses offset paging through the base class callbacks. Changing the
 * mode updates the title and the empty-state text, then triggers a full refresh. Photo taps open
 * ModelAlbumViewerActivity with the adapter's lists, the user and the mode.
 */
package com.norrirex.shaishai.ui.feed.waterfall;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.MenuItemCompat;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;

import com.norrirex.shaishai.R;
import com.norrirex.shaishai.entity.User;
import com.norrirex.shaishai.model.like.ModelPhotosTask;
import com.norrirex.shaishai.session.UserPrefs;
import com.norrirex.shaishai.ui.comp.actionbar.CustomSecondLevelActionBar;
import com.norrirex.shaishai.ui.comp.actionbar.SimpleSubmenuItem;
import com.norrirex.shaishai.ui.comp.misc.PagingMode;
import com.norrirex.shaishai.ui.comp.waterfall.AlbumWaterfallItemView;
import com.norrirex.shaishai.ui.comp.waterfall.PhotoWaterfallItemView;
import com.norrirex.shaishai.ui.feed.viewer.ModelAlbumViewerActivity;
import com.norrirex.shaishai.util.TaskUtil;

public class ModelAlbumActivity extends PhotoWaterfallActivity implements SimpleSubmenuItem.OnSubmenuItemClickListener {
    private ModelPhotosTask refreshTask, loadMoreTask;
    /**
     * Null when the intent carries no extra_user. Requests then use id 0 and the title is left
     * unset.
     */
    private User user;
    // 0 = all photos, 1 = ID photos only
    private int browseType = 0;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        readIntentExtras(savedInstanceState);
    }
    
    private void readIntentExtras(Bundle savedState) {
        Intent data = getIntent();
        if (data != null) {
            user = data.getParcelableExtra("extra_user");
            
            updateTitle();
        }
        
        if (savedState == null) {
            // A fresh start always shows all photos. A recreated activity restores the last mode,
            // or 0 if the key is missing.
            browseType = 0;
        } else {
            browseType = savedState.getInt("state_browse_type", 0);
        }
    }
    
    private void updateTitle() {
        // Without a user there is no name to show, so the title and the empty-state text stay as
        // they were.
        if (user == null) return;
        
        String tailTitle;
        if (browseType == 1) {
            tailTitle = "的ID照相册";
            noDataText.setText("暂未发布过ID照");
        } else {
            tailTitle = "的相册";
            noDataText.setText("暂未发布过照片");
        }
        
        User currentUser = UserPrefs.getUser();
        // Ids are compared, not objects. Your own album gets a single title built from a prefix
        // and the suffix; other users get their name as title and the suffix as subtitle.
        if (currentUser != null && currentUser.getId() == user.getId()) {
            customActionBar.setTitle("我" + tailTitle);
        } else {
            customActionBar.setTitle(user.getName());
            customActionBar.setSubTitle(tailTitle);
        }
    }
    
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        
        // Pairs with the read in readIntentExtras so the mode survives recreation.
        outState.putInt("state_browse_type", browseType);
    }
    
    @Override
    public void onDestroy() {
        super.onDestroy();
        
        cancelTasks();
    }
    
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);
        
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.modle_ablum_menu, menu);
        
        MenuItem actionItem = menu.findItem(R.id.actionitem_hold_flow);
        // The cast assumes the menu XML declares ModelAlbumActionProvider on this item. The
        // provider then reports submenu taps back to onSubMenuItemClick.
        ModelAlbumActionProvider actionProvider = (ModelAlbumActionProvider) MenuItemCompat.getActionProvider(actionItem);
        actionProvider.setSubmenuListener(this);
        
        return true;
    }

    @Override
    public void onSubMenuItemClick(View submenuItem) {
        // Each branch sets the mode before calling updateTitle and onRefreshData, because both
        // read browseType. Ids not listed here are ignored.
        switch (submenuItem.getId()) {
            case R.id.menuitem_modelalbum_allphoto:
                browseType = 0;
                updateTitle();
                onRefreshData();
                break;
                
            case R.id.menuitem_modelalbum_idphoto:
                browseType = 1;
                updateTitle();
                onRefreshData();
                break;
        }
    }
    
    @Override
    protected CustomSecondLevelActionBar createCustomActionBar() {
        // The title starts empty and updateTitle fills it once a user is known.
        return new CustomSecondLevelActionBar(this, "");
    }
    
    @Override
    public void loadPage(int limit) {
        cancelTasks();
        
        ModelPhotosTask.ModelPhotosParams params = new ModelPhotosTask.ModelPhotosParams();
        params.modelId = user == null ? 0 : user.getId();
        params.start = 0;
        params.limit = limit;
        // The mode is sent in the photoId field. A missing user is sent as id 0.
        params.photoId = browseType;
        refreshTask = new ModelPhotosTask(this, refreshListener);
        refreshTask.execute(params);
    }
    
    @Override
    protected PagingMode getSortType() {
        return PagingMode.OFFSET;
    }

    @Override
    public void loadMoreFrom(Object cursor, int limit) {
        cancelTasks();
        
        // The cursor is the Integer number of photos already loaded, since this screen uses OFFSET
        // paging.
        int start = (Integer) cursor;
        ModelPhotosTask.ModelPhotosParams params = new ModelPhotosTask.ModelPhotosParams();
        params.modelId = user == null ? 0 : user.getId();
        params.start = start;
        params.limit = limit;
        params.photoId = browseType;
        loadMoreTask = new ModelPhotosTask(this, loadMoreListener);
        loadMoreTask.execute(params);
    }
    
    private void cancelTasks() {
        TaskUtil.cancel(refreshTask);
        TaskUtil.cancel(loadMoreTask);
    }
    
    @Override
    protected PhotoWaterfallItemView createItemView() {
        return new AlbumItemView(this);
    }
    
    private class AlbumItemView extends AlbumWaterfallItemView {
        public AlbumItemView(Context context) {
            super(context);
        }
        
        @Override
        protected void onPhotoClick(View v) {
            openViewer(false);
        }
        
        @Override
        protected void openPhotoViewer(View v) {
            // Opens the same viewer as a plain tap, but flagged so it opens ready to send a
            // comment.
            openViewer(true);
        }
        
        private void openViewer(boolean toSendComment) {
            Intent data = new Intent(ModelAlbumActivity.this, ModelAlbumViewerActivity.class);
            PhotoAdapter adapter = ModelAlbumActivity.this.adapter;
            data.putExtra("extra_activated_photo_id", photo.getId());
            data.putParcelableArrayListExtra("extra_photo_list", adapter.getPhotos());
            data.putParcelableArrayListExtra("extra_user_list", adapter.getUserList());
            // Besides the lists, the viewer receives the album owner, the current mode and whether
            // to open for commenting.
            data.putExtra("extra_user", ModelAlbumActivity.this.user);
            data.putExtra("extra_browse_type", browseType);
            data.putExtra("extra_to_send_comment", toSendComment);
            ModelAlbumActivity.this.startActivityForResult(data, 96);
        }
    }
}
