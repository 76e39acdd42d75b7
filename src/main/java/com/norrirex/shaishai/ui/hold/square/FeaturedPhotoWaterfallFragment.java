/*
 * Feeds the waterfall from FeaturedPhotosTask, paging by position. The first page starts at 0, and
 * later pages start at the count of photos already loaded, which the base class keeps as the
 * offset. Results go to the base class's refresh and load-more callbacks, which fill the shared
 * adapter. Tapping an item opens FeaturedPhotoViewerActivity with the loaded photos and users. The
 * viewer is started through the parent fragment, so its result returns through SquareFragment.
 */
package com.norrirex.shaishai.ui.hold.square;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.norrirex.shaishai.model.PageParams;
import com.norrirex.shaishai.model.like.FeaturedPhotosTask;
import com.norrirex.shaishai.ui.comp.misc.PagingMode;
import com.norrirex.shaishai.ui.comp.waterfall.PhotoWaterfallItemView;
import com.norrirex.shaishai.ui.feed.viewer.FeaturedPhotoViewerActivity;
import com.norrirex.shaishai.util.TaskUtil;

/**
 * 效果：瀑布流显示精选传图
 */
public class FeaturedPhotoWaterfallFragment extends PhotoWaterfallFragment {

    /**
     * The first-page and next-page tasks are held apart so each request cancels only its own
     * earlier run.
     */
    private FeaturedPhotosTask loadTask;
    private FeaturedPhotosTask loadMoreTask;

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The callbacks of both tasks touch this fragment's views, so both tasks are cancelled
        // with the view.
        TaskUtil.cancelTask(loadTask);
        TaskUtil.cancelTask(loadMoreTask);
    }

    @Override
    public void requestFirstPage(int pageSize) {
        TaskUtil.cancelTask(loadTask);

        PageParams params = new PageParams(0, pageSize);
        loadTask = new FeaturedPhotosTask(getActivity(), refreshCallback);
        loadTask.execute(params);
    }

    @Override
    public PagingMode getSortMode() {
        return PagingMode.OFFSET;
    }

    @Override
    public void requestPage(Object offset, int pageSize) {
        TaskUtil.cancelTask(loadMoreTask);

        // OFFSET mode makes the base class store an Integer holding the number of photos loaded so
        // far. For example, it is 20 after a first page of 20 and 40 after one more full page.
        int offsetInt = (Integer) offset;
        PageParams params = new PageParams(offsetInt, pageSize);
        loadMoreTask = new FeaturedPhotosTask(getActivity(), loadMoreCallback);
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
         * The comment action sets the send-comment flag for the viewer, and a photo tap clears it.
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
            Intent intent = new Intent(FeaturedPhotoWaterfallFragment.this.getActivity(), FeaturedPhotoViewerActivity.class);

            // 启动大图浏览器
            PhotoAdapter adapter = FeaturedPhotoWaterfallFragment.this.adapter;
            intent.putExtra("extra_activated_photo_id", photo.getId());
            intent.putParcelableArrayListExtra("extra_photo_list", adapter.getPhotos());
            intent.putParcelableArrayListExtra("extra_user_list", adapter.getUserList());
            intent.putExtra("extra_to_send_comment", toSendComment);
            // Launching from the parent fragment routes the result back through
            // SquareFragment.onActivityResult to every child page.
            FeaturedPhotoWaterfallFragment.this.getParentFragment().startActivityForResult(intent, 96);
        }
    }
}
