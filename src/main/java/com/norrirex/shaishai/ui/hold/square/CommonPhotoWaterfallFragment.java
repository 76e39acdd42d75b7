/*
 * Feeds the waterfall from LatestPhotosTask, paging by score. The first page asks for score 0.0.
 * Later pages pass the offset the base class keeps, which is the last loaded photo's create
 * micro-time. Results go to the base class's refresh and load-more callbacks, which fill the
 * shared adapter. Tapping an item opens CommonPhotoViewerActivity with every loaded photo and
 * user. The viewer is started through the parent fragment, so its result comes back through
 * SquareFragment's forwarding.
 */
package com.norrirex.shaishai.ui.hold.square;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.norrirex.shaishai.model.ScoreParams;
import com.norrirex.shaishai.model.like.LatestPhotosTask;
import com.norrirex.shaishai.ui.comp.misc.PagingMode;
import com.norrirex.shaishai.ui.comp.waterfall.PhotoWaterfallItemView;
import com.norrirex.shaishai.ui.feed.viewer.CommonPhotoViewerActivity;
import com.norrirex.shaishai.util.TaskUtil;

/**
 * 效果：瀑布流显示最新传图
 */
public class CommonPhotoWaterfallFragment extends PhotoWaterfallFragment {

    /**
     * Refresh and load-more use separate tasks, so a new first-page request cancels only an
     * earlier refresh and never a page being appended.
     */
    private LatestPhotosTask loadTask;
    private LatestPhotosTask loadMoreTask;

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Both tasks are cancelled because their callbacks update this fragment's list and loading
        // panel.
        TaskUtil.cancelTask(loadTask);
        TaskUtil.cancelTask(loadMoreTask);
    }

    @Override
    public void requestFirstPage(int pageSize) {
        TaskUtil.cancelTask(loadTask);

        ScoreParams params = new ScoreParams(0.0, pageSize);
        loadTask = new LatestPhotosTask(getActivity(), refreshCallback);
        loadTask.execute(params);
    }

    @Override
    public PagingMode getSortMode() {
        return PagingMode.SCORE;
    }

    @Override
    public void requestPage(Object offset, int pageSize) {
        TaskUtil.cancelTask(loadMoreTask);

        // The cast holds because getSortMode returns SCORE. In that mode the base class keeps
        // offset as a Double: 0.0 at start, then the last photo's create micro-time.
        double score = (Double) offset;
        ScoreParams params = new ScoreParams(score, pageSize);
        loadMoreTask = new LatestPhotosTask(getActivity(), loadMoreCallback);
        loadMoreTask.execute(params);
    }

    @Override
    protected PhotoWaterfallItemView createItemView() {
        return new ViewerItemView(getActivity());
    }

    private class ViewerItemView extends PhotoWaterfallItemView {

        public ViewerItemView(Context context) {
            super(context);
        }

        /**
         * The comment action opens the viewer ready to send a comment, while a plain photo tap
         * opens it without that.
         */
        @Override
        protected void openPhotoViewer(View v) {
            openViewer(true);
        }

        @Override
        protected void onPhotoClick(View v) {
            openViewer(false);
        }

        private void openViewer(boolean toSendComment) {
            Intent intent = new Intent(CommonPhotoWaterfallFragment.this.getActivity(), CommonPhotoViewerActivity.class);

            // 启动大图浏览器
            PhotoAdapter adapter = CommonPhotoWaterfallFragment.this.adapter;
            intent.putExtra("extra_activated_photo_id", photo.getId());
            intent.putParcelableArrayListExtra("extra_photo_list", adapter.getPhotos());
            intent.putParcelableArrayListExtra("extra_user_list", adapter.getUserList());
            intent.putExtra("extra_to_send_comment", toSendComment);
            // The result goes to the parent, whose onActivityResult hands it to every child page
            // and from there to the FeedChangeTracker.
            CommonPhotoWaterfallFragment.this.getParentFragment().startActivityForResult(intent, 96);
        }
    }

}
