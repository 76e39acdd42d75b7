/*
 * Sets up a photo viewer screen with a fixed title and offset paging. It fetches each page through
 * a FeaturedPhotosTask, which reports to the inherited loadListener.
 */
package com.norrirex.shaishai.ui.feed.viewer;

import android.os.AsyncTask;

import com.norrirex.shaishai.model.PageParams;
import com.norrirex.shaishai.model.like.FeaturedPhotosTask;
import com.norrirex.shaishai.ui.comp.actionbar.CustomSecondLevelActionBar;
import com.norrirex.shaishai.ui.comp.misc.PagingMode;

public class FeaturedPhotoViewerActivity extends PhotoViewerBaseActivity {
	private FeaturedPhotosTask loadTask;
	
	@Override
	protected CustomSecondLevelActionBar createCustomActionBar() {
		return new CustomSecondLevelActionBar(this, "\u6700\u70ed\u7167\u7247");
	}

	@Override
	protected void loadPhotos(Object since, int limit) {
		// Only one fetch runs at a time. A call made while the current task is pending or running
		// is ignored rather than queued.
		if(loadTask==null||loadTask.isCancelled()||loadTask.getStatus()==AsyncTask.Status.FINISHED){
			// Because this screen uses OFFSET paging, the cursor is an Integer start index; a
			// Double here would fail the cast.
			int start=((Integer)since).intValue();
			PageParams params=new PageParams(start, limit);
			loadTask=new FeaturedPhotosTask(this, loadListener);
			loadTask.execute(params);
		}
	}

	@Override
	protected PagingMode getSortMode() {
		return PagingMode.OFFSET;
	}
}
