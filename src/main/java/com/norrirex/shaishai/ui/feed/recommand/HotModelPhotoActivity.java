/*
 * Feeds the two-column hot photo list by running ModelPhotoTask with paging parameters and handing
 * the results to the base activity's callbacks. A refresh always starts at offset 0 and replaces
 * the list, while a load-more starts at the given offset and appends to it. Each kind of task is
 * cancelled before it is replaced, and both are cancelled on destroy.
 */
package com.norrirex.shaishai.ui.feed.recommand;

import com.norrirex.shaishai.R;
import com.norrirex.shaishai.model.PageParams;
import com.norrirex.shaishai.model.photo.ModelPhotoTask;
import com.norrirex.shaishai.ui.comp.actionbar.CustomSecondLevelActionBar;
import com.norrirex.shaishai.util.TaskUtil;

/**
 * 推荐头条/图集 - 美女图文集界面
 *
 */
public class HotModelPhotoActivity extends HotPhotoBaseActivity {

	/**
	 * 统一到顶部自定义actionbar
	 */
	@Override
	protected CustomSecondLevelActionBar createCustomActionBar() {
		return new CustomSecondLevelActionBar(this, R.string.recommand_hotmodel_actionbar_title);
	}

	private ModelPhotoTask refreshTask;

	@Override
	public void loadLatest(int limit) {
		// The previous refresh task is cancelled before a new one is stored in refreshTask.
		TaskUtil.cancel(refreshTask);
		PageParams params = new PageParams(0, // default offset
				limit);
		refreshTask = new ModelPhotoTask(this, refreshCallback);
		refreshTask.execute(params);
	}

	private ModelPhotoTask loadMoreTask;

	@Override
	public void loadMore(int offset, int limit) {
		TaskUtil.cancel(loadMoreTask);
		// The offset comes from the base activity and is the number of items already held.
		PageParams params = new PageParams(offset, limit);
		loadMoreTask = new ModelPhotoTask(this, loadMoreCallback);
		loadMoreTask.execute(params);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		TaskUtil.cancel(refreshTask); // try to stop task on destroy
		TaskUtil.cancel(loadMoreTask);
	}

}
