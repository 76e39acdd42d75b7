/*
 * Finish action of a user-selection screen. It hands the users picked in the activity's
 * contactView back to the caller as a RESULT_OK intent, then closes the screen.
 */
package com.norrirex.shaishai.ui.feed.publish;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.norrirex.shaishai.ui.comp.actionbar.FinishActionProvider;

class ConfirmSelectionListener implements FinishActionProvider.OnFinishListener {
	
	final BaseUserSelectActivity activity;
	
	ConfirmSelectionListener(BaseUserSelectActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onFinish(View v) {
		Intent result = new Intent();
		// PhotoPublishActivity.onActivityResult reads this same extra key for both the mention
		// request and the recipient request.
		result.putParcelableArrayListExtra("extra_selected_user_list", 
				activity.contactView.getContactList());
		activity.setResult(Activity.RESULT_OK, result);
		activity.finish();
	}
}
