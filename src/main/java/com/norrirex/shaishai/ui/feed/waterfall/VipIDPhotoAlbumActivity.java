/*
 * Lists the ID photos for one user as a waterfall fetched with UserIdPhotosTask under SCORE
 * paging. The user comes from the launching intent and sets the title. Each request sends the
 * user's id, a score cursor and the page size. After each page the base class stores the last
 * photo's getCreateMicroTime value as the cursor and passes it back to loadMoreFrom. Tapping a
 * photo opens VipIDPhotoAlbumViewerActivity with the adapter's lists and the user.
 */
package com.norrirex.shaishai.ui.feed.waterfall;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.norrirex.shaishai.entity.User;
import com.norrirex.shaishai.model.UidScoreParams;
import com.norrirex.shaishai.model.like.UserIdPhotosTask;
import com.norrirex.shaishai.session.UserPrefs;
import com.norrirex.shaishai.ui.comp.actionbar.CustomSecondLevelActionBar;
import com.norrirex.shaishai.ui.comp.misc.PagingMode;
import com.norrirex.shaishai.ui.comp.waterfall.AlbumWaterfallItemView;
import com.norrirex.shaishai.ui.comp.waterfall.PhotoWaterfallItemView;
import com.norrirex.shaishai.ui.feed.viewer.VipIDPhotoAlbumViewerActivity;
import com.norrirex.shaishai.util.TaskUtil;

public class VipIDPhotoAlbumActivity extends PhotoWaterfallActivity {
    private UserIdPhotosTask refreshTask, loadMoreTask;
    /**
     * Read from extra_user. If it is absent, requests use uid 0 and the title stays empty.
     */
    private User user;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        readIntentExtras(savedInstanceState);
    }
    
    private void readIntentExtras(Bundle savedState) {
        Intent data = getIntent();
        if (data != null) {
            user = data.getParcelableExtra("extra_user");
            
            // Runs only when an intent exists, and updateTitle also returns early when there is no
            // user.
            updateTitle();
        }
    }
    
    private void updateTitle() {
        if (user == null) return;
        
        String tailTitle = "获得的ID照";
        
        User currentUser = UserPrefs.getUser();
        // The same own-album check as in ModelAlbumActivity: matching ids give a single title,
        // others get the name as title and the suffix as subtitle.
        if (currentUser != null && currentUser.getId() == user.getId()) {
            customActionBar.setTitle("我" + tailTitle);
        } else {
            customActionBar.setTitle(user.getName());
            customActionBar.setSubTitle(tailTitle);
        }
    }
    
    @Override
    public void onDestroy() {
        super.onDestroy();
        
        cancelTasks();
    }
    
    @Override
    protected CustomSecondLevelActionBar createCustomActionBar() {
        return new CustomSecondLevelActionBar(this, "");
    }
    
    @Override
    public void loadPage(int limit) {
        // Both tasks are cancelled first, so only the request started here remains outstanding.
        cancelTasks();
        
        UidScoreParams params = new UidScoreParams();
        params.uid = user == null ? 0 : user.getId();
        // A refresh starts with score 0, and later pages use the cursor instead.
        params.score = 0;
        params.limit = limit;
        refreshTask =  new UserIdPhotosTask(this, refreshListener);
        refreshTask.execute(params);
    }
    
    @Override
    protected PagingMode getSortType() {
        return PagingMode.SCORE;
    }

    @Override
    public void loadMoreFrom(Object cursor, int limit) {
        cancelTasks();
        
        // Under SCORE paging the cursor is the getCreateMicroTime value of the last photo on the
        // previous page, unboxed here as a Double.
        double score = (Double) cursor;
        UidScoreParams params = new UidScoreParams();
        params.uid = user == null ? 0 : user.getId();
        params.score = score;
        params.limit = limit;
        loadMoreTask = new UserIdPhotosTask(this, loadMoreListener);
        loadMoreTask.execute(params);
    }
    
    private void cancelTasks() {
        TaskUtil.cancel(refreshTask);
        TaskUtil.cancel(loadMoreTask);
    }
    
    @Override
    protected PhotoWaterfallItemView createItemView() {
        return new VipAlbumItemView(this);
    }
    
    private class VipAlbumItemView extends AlbumWaterfallItemView {
        public VipAlbumItemView(Context context) {
            super(context);
        }
        
        @Override
        protected void onPhotoClick(View v) {
            Intent data = new Intent(VipIDPhotoAlbumActivity.this, VipIDPhotoAlbumViewerActivity.class);
            PhotoAdapter adapter = VipIDPhotoAlbumActivity.this.adapter;
            data.putExtra("extra_activated_photo_id", photo.getId());
            data.putParcelableArrayListExtra("extra_photo_list", adapter.getPhotos());
            data.putParcelableArrayListExtra("extra_user_list", adapter.getUserList());
            // Unlike HotIDPhotoActivity, this screen also passes the album owner to the viewer.
            data.putExtra("extra_user", VipIDPhotoAlbumActivity.this.user);
            VipIDPhotoAlbumActivity.this.startActivityForResult(data, 96);
        }
    }
}
