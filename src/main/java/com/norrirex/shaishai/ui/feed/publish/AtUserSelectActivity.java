/*
 * Supplies the settings for choosing users to mention: a selection limit of 10, an action bar
 * titled from a string resource, and the at-user search mode used for keyword searches.
 */
package com.norrirex.shaishai.ui.feed.publish;

import com.norrirex.shaishai.R;
import com.norrirex.shaishai.model.feed.SearchUsersTask.SearchUsersRequest;
import com.norrirex.shaishai.ui.comp.actionbar.CustomSecondLevelActionBar;

/**
 * 用于@用户的选择Activity
 * 
 */
public class AtUserSelectActivity extends BaseUserSelectActivity {

	@Override
	protected int getPageSize() {
		return 10;
	}

	@Override
	protected CustomSecondLevelActionBar createCustomActionBar() {
		return new CustomSecondLevelActionBar(this, R.string.feed_publish_atuser_actionbar_title);
	}

	@Override
	protected SearchUsersRequest.SearchMode getSearchType() {
		return SearchUsersRequest.SearchMode.AtUserSearch;
	}

}
