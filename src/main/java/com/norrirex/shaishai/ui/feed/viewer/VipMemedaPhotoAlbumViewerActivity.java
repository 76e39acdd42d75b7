/*
 * Shows one user's photos, paged by offset; the user comes from the "extra_user" intent extra. The
 * base viewer asks for each page through loadPhotos with an anchor and a limit. Each accepted call
 * starts a MemedaPhotosTask that reports to the inherited load listener, and onDestroy cancels the
 * last task.
 */
package com.norrirex.shaishai.ui.feed.viewer;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;

import com.norrirex.shaishai.entity.User;
import com.norrirex.shaishai.model.UidPageParams;
import com.norrirex.shaishai.model.like.MemedaPhotosTask;
import com.norrirex.shaishai.ui.comp.actionbar.CustomSecondLevelActionBar;
import com.norrirex.shaishai.ui.comp.misc.PagingMode;
import com.norrirex.shaishai.util.TaskUtil;

public class VipMemedaPhotoAlbumViewerActivity extends PhotoViewerBaseActivity {

    private MemedaPhotosTask offsetTask;
    private User user;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        readExtras(savedInstanceState);
    }

    @Override
    protected PagingMode getSortMode() {
        return PagingMode.OFFSET;
    }

    private void readExtras(Bundle savedInstanceState) {
        Intent in = getIntent();
        if (in != null) {
            this.user = in.getParcelableExtra("extra_user");
        }
    }

    @Override
    protected void loadPhotos(Object anchorOffset, int limit) {
        // A page is requested only when there is no task yet, or the last one was cancelled or
        // finished; a call made while one is pending or running is dropped, not queued.
        if (offsetTask == null ||
                offsetTask.isCancelled() ||
                offsetTask.getStatus() == AsyncTask.Status.FINISHED) {
            // The anchor must be an Integer, used as the start offset; any other type, or null,
            // throws here.
            int begin = (Integer) anchorOffset;
            UidPageParams params = new UidPageParams();
            // Without a user, the request carries uid 0.
            params.uid = user == null? 0 : user.getId();
            params.start = begin;
            params.limit = limit;
            offsetTask = new MemedaPhotosTask(this, loadListener);
            offsetTask.execute(params);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        TaskUtil.cancel(offsetTask);
    }

    @Override
    protected CustomSecondLevelActionBar createCustomActionBar() {
        return new CustomSecondLevelActionBar(this, "获得的初吻照");
    }

}
