/*
 * Feeds the waterfall from IdPhotosTask, paging by score. The first page is requested at score
 * 0.0, and each next page at the create micro-time of the last photo already shown. Results flow
 * into the base class's refresh and load-more callbacks, which update the adapter. An item tap
 * opens IDPhotoViewerActivity with every loaded photo and user, launched through the parent
 * fragment.
 */
package com.norrirex.shaishai.ui.hold.square;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.norrirex.shaishai.model.ScoreParams;
import com.norrirex.shaishai.model.like.IdPhotosTask;
import com.norrirex.shaishai.ui.comp.misc.PagingMode;
import com.norrirex.shaishai.ui.comp.waterfall.PhotoWaterfallItemView;
import com.norrirex.shaishai.ui.feed.viewer.IDPhotoViewerActivity;
import com.norrirex.shaishai.util.TaskUtil;

/**
 * 效果：瀑布流显示ID照
 */
public class IDPhotoWaterfallFragment extends PhotoWaterfallFragment {

    /**
     * One field per request kind, so a refresh never cancels a running load-more, or the other way
     * round.
     */
    private IdPhotosTask loadTask;
    private IdPhotosTask loadMoreTask;

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Cancels both tasks because each of their callbacks updates this view.
        TaskUtil.cancelTask(loadTask);
        TaskUtil.cancelTask(loadMoreTask);
    }

    @Override
    public void requestFirstPage(int pageSize) {
        TaskUtil.cancelTask(loadTask);

        ScoreParams params = new ScoreParams(0.0, pageSize);
        loadTask = new IdPhotosTask(getActivity(), refreshCallback);
        loadTask.execute(params);
    }

    @Override
    public PagingMode getSortMode() {
        return PagingMode.SCORE;
    }

    @Override
    public void requestPage(Object offset, int pageSize) {
        TaskUtil.cancelTask(loadMoreTask);

        // Safe to cast because getSortMode returns SCORE. In that mode offset is 0.0 until a page
        // arrives, then the last photo's create micro-time.
        double score = (Double) offset;
        ScoreParams params = new ScoreParams(score, pageSize);
        loadMoreTask = new IdPhotosTask(getActivity(), loadMoreCallback);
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
         * This path opens the viewer with the send-comment flag set, and a photo tap opens it
         * without.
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
            Intent intent = new Intent(IDPhotoWaterfallFragment.this.getActivity(), IDPhotoViewerActivity.class);

            // 启动大图浏览器
            PhotoAdapter adapter = IDPhotoWaterfallFragment.this.adapter;
            intent.putExtra("extra_activated_photo_id", photo.getId());
            intent.putParcelableArrayListExtra("extra_photo_list", adapter.getPhotos());
            intent.putParcelableArrayListExtra("extra_user_list", adapter.getUserList());
            intent.putExtra("extra_to_send_comment", toSendComment);
            // The parent starts the viewer, so SquareFragment receives the result and passes it on
            // to every child page.
            IDPhotoWaterfallFragment.this.getParentFragment().startActivityForResult(intent, 96);
        }
    }

}
