/*
 * Shows one user's album in the photo viewer, either all photos or only ID photos, using offset
 * paging through a ModelPhotosTask. The user is read from the launching Intent. The all/ID choice
 * comes from the Intent on a fresh launch, or from saved state after recreation, and
 * onSaveInstanceState writes it back under the same key. The title starts blank and is set once
 * the user and the choice are known. A fetch still in flight is cancelled when the activity is
 * destroyed.
 */
package com.norrirex.shaishai.ui.feed.viewer;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;

import com.norrirex.shaishai.entity.User;
import com.norrirex.shaishai.model.like.ModelPhotosTask;
import com.norrirex.shaishai.ui.comp.actionbar.CustomSecondLevelActionBar;
import com.norrirex.shaishai.ui.comp.misc.PagingMode;
import com.norrirex.shaishai.util.TaskUtil;

public class ModelAlbumViewerActivity extends PhotoViewerBaseActivity {
	/**
	 * Null when the Intent carries no user. In that case loads request model id 0 and the title
	 * stays blank.
	 */
	private User user;
	private int browseType=0;	//0: all photos, 1: ID photos
	private ModelPhotosTask loadTask;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initFromIntent(savedInstanceState);
	}

	private void initFromIntent(Bundle savedInstanceState){
		Intent intent=getIntent();
		if(intent!=null){
			user=intent.getParcelableExtra("extra_user");
		}
		// A fresh launch takes the album's all/ID choice; a recreated one its saved state.
		if(savedInstanceState!=null){
			browseType=savedInstanceState.getInt("state_browse_type", 0);
		}else{
			browseType=intent==null?0:intent.getIntExtra("extra_browse_type", 0);
		}
		updateTitle();
	}
	
	private void updateTitle(){
		// With no user, the title keeps the empty string given at creation. Otherwise browseType 1
		// picks the ID title and any other value picks the all-photos title.
		if(user!=null){
			String title=browseType==1?"ID\u7167":"\u6240\u6709\u7167\u7247";
			customActionBar.setTitle(title);
		}
	}
	
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putInt("state_browse_type", browseType);
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		// Stops a fetch that is still running once the screen is gone.
		TaskUtil.cancel(loadTask);
	}

	@Override
	protected CustomSecondLevelActionBar createCustomActionBar() {
		return new CustomSecondLevelActionBar(this, "");
	}
	
	@Override
	protected void loadPhotos(Object since, int limit) {
		// Only one fetch at a time; a call made while loadTask is pending or running is ignored.
		if(loadTask==null||loadTask.isCancelled()||loadTask.getStatus()==AsyncTask.Status.FINISHED){
			int start=((Integer)since).intValue();
			ModelPhotosTask.ModelPhotosParams params=new ModelPhotosTask.ModelPhotosParams();
			// With no user, model id 0 is sent.
			params.modelId=user==null?0:user.getId();
			// The browse choice (0 or 1) is carried in the request's photoId field.
			params.photoId=browseType;
			params.start=start;
			params.limit=limit;
			loadTask=new ModelPhotosTask(this, loadListener);
			loadTask.execute(params);
		}
	}

	@Override
	protected PagingMode getSortMode() {
		return PagingMode.OFFSET;
	}
}
