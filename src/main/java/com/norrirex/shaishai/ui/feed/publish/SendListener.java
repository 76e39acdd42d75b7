/*
 * Builds the upload request from the publish screen and starts it. It collects the photo path, the
 * trimmed caption and the ids of the mentioned users. It also adds a recipient: in ID request mode
 * the fixed intent recipient plus the request id, and otherwise the first user in the recipient
 * grid, if there is one. It then shows the loading overlay and runs a new PhotoUploadTask that
 * reports to the activity's PublishCallback.
 */
package com.norrirex.shaishai.ui.feed.publish;

import android.view.View;

import com.norrirex.shaishai.entity.User;
import com.norrirex.shaishai.model.like.PhotoUploadTask;
import com.norrirex.shaishai.ui.comp.actionbar.FinishActionProvider;
import com.jaldezo.toolkit.ui.custom.LoadingFragment;

import java.util.ArrayList;

class SendListener implements FinishActionProvider.OnFinishListener {
	
	final PhotoPublishActivity activity;
	
	SendListener(PhotoPublishActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onFinish(View v) {
		PhotoUploadTask.PhotoParams params = new PhotoUploadTask.PhotoParams();
		
		// current path
		params.imagePath = activity.photoPath;
		// input text
		params.text = activity.contentEdit.getText().toString().trim();
		// user ats
		ArrayList<User> users = activity.atUserPreview.getContactList();
		// Ids keep the grid order. With no mentions the array is empty, not null.
		params.atUserIds = new int[users.size()];
		for (int i = 0; i < users.size(); i++) {
			params.atUserIds[i] = users.get(i).getId();
		}
		// touser and idrequest
		if (activity.isIdRequestMode()) {
			params.toUserId = activity.toUser.getId();
			params.extraId = activity.idRequest.getId(); // add id request id
		} else {
			// Outside ID request mode no extraId is set, and toUserId keeps its default when the
			// recipient grid is empty.
			User toUser = activity.toUserPreview.getFirstContact();
			if (toUser != null) {
				params.toUserId = toUser.getId();
			}
		}
		
		// The loading stays until PublishCallback's onSuccess or onCancelled hides it.
		LoadingFragment.showLoading(activity.getSupportFragmentManager());
		// The callback is created once per activity and shared by later uploads.
		if (activity.publishCallback == null) {
			activity.publishCallback = activity.new PublishCallback();
		}
		// Each tap starts a fresh task and overwrites publishTask, which onDestroy cancels.
		activity.publishTask = new PhotoUploadTask(activity, activity.publishCallback);
		activity.publishTask.execute(params);
	}
}
