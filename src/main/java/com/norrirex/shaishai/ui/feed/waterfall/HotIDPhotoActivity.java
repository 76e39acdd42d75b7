/*
 * Shows a waterfall of ID photos fetched page by page with IdPhotoTask using offset paging. The
 * base PhotoWaterfallActivity decides when to call loadPage and loadMoreFrom, and handles each
 * result through its shared refresh and load-more callbacks. Tapping a photo opens
 * IDPhotoViewerActivity with the photos and users the adapter currently holds.
 */
package com.norrirex.shaishai.ui.feed.waterfall;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.norrirex.shaishai.R;
import com.norrirex.shaishai.model.PageParams;
import com.norrirex.shaishai.model.photo.IdPhotoTask;
import com.norrirex.shaishai.ui.comp.actionbar.CustomSecondLevelActionBar;
import com.norrirex.shaishai.ui.comp.misc.PagingMode;
import com.norrirex.shaishai.ui.comp.waterfall.PhotoWaterfallItemView;
import com.norrirex.shaishai.ui.feed.viewer.IDPhotoViewerActivity;
import com.norrirex.shaishai.util.TaskUtil;

public class HotIDPhotoActivity extends PhotoWaterfallActivity {
    
    /**
     * At most one of these is meant to be in flight, because each load cancels both before it
     * starts its own.
     */
    private IdPhotoTask refreshTask, loadMoreTask;
    
    @Override
    public void onDestroy() {
        super.onDestroy();
        
        // Cancels any pending fetch so that it does not keep running after the screen is gone.
        cancelTasks();
    }

    @Override
    protected CustomSecondLevelActionBar createCustomActionBar() {
        return new CustomSecondLevelActionBar(this, R.string.recommand_hotidphoto_actionbar_title);
    }
    
    @Override
    public void loadPage(int limit) {
        cancelTasks();
        
        // A refresh always restarts from offset 0.
        PageParams params = new PageParams(0, limit);
        refreshTask = new IdPhotoTask(this, refreshListener);
        refreshTask.execute(params);
    }
    
    @Override
    protected PagingMode getSortType() {
        return PagingMode.OFFSET;
    }

    @Override
    public void loadMoreFrom(Object cursor, int limit) {
        cancelTasks();
        
        // Under OFFSET paging the base class passes an Integer count of the photos already loaded.
        // For example, after one full page of 20 the next request starts at 20.
        int start = (Integer) cursor;
        PageParams params = new PageParams(start, limit);
        loadMoreTask = new IdPhotoTask(this, loadMoreListener);
        loadMoreTask.execute(params);
    }
    
    private void cancelTasks() {
        TaskUtil.cancel(refreshTask);
        TaskUtil.cancel(loadMoreTask);
    }

    @Override
    protected PhotoWaterfallItemView createItemView() {
        return new HotIDPhotoItemView(this);
    }
    
    private class HotIDPhotoItemView extends PhotoWaterfallItemView {

        public HotIDPhotoItemView(Context context) {
            super(context);
        }
        
        @Override
        protected void onPhotoClick(View v) {
            Intent data = new Intent(HotIDPhotoActivity.this, IDPhotoViewerActivity.class);
            PhotoAdapter adapter = HotIDPhotoActivity.this.adapter;
            // The viewer gets the tapped id together with the full lists, so it can move through
            // the same photos. Its result comes back through the base onActivityResult.
            data.putExtra("extra_activated_photo_id", photo.getId());
            data.putParcelableArrayListExtra("extra_photo_list", adapter.getPhotos());
            data.putParcelableArrayListExtra("extra_user_list", adapter.getUserList());
            HotIDPhotoActivity.this.startActivityForResult(data, 96);
        }
    }
}
