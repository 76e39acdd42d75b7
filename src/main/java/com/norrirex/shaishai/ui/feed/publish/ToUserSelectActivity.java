/*
 * Recipient selection screen. It reuses the base user-selection flow with a page size of 1, its
 * own action bar title and the ToUserSearch search mode.
 */
package com.norrirex.shaishai.ui.feed.publish;

import com.norrirex.shaishai.R;
import com.norrirex.shaishai.model.feed.SearchUsersTask.SearchUsersRequest;
import com.norrirex.shaishai.ui.comp.actionbar.CustomSecondLevelActionBar;

/**
 * 选择图片认证对象
 * 
 *
 */
public class ToUserSelectActivity extends BaseUserSelectActivity {
	
	@Override
	protected int getPageSize() {
		return 1;
	}
	
	@Override
	protected CustomSecondLevelActionBar createCustomActionBar() {
		return new CustomSecondLevelActionBar(this, R.string.feed_publish_touser_actionbar_title);
	}
	
	@Override
	protected SearchUsersRequest.SearchMode getSearchType() {
		return SearchUsersRequest.SearchMode.ToUserSearch;
	}

}
