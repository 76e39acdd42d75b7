/*
 * Sets up a photo viewer screen with a fixed title and score-based paging. It fetches each page
 * through a FreshPhotosTask, which reports to the inherited loadListener.
 */
package com.norrirex.shaishai.ui.feed.viewer;

import android.os.AsyncTask;

import com.norrirex.shaishai.model.ScoreParams;
import com.norrirex.shaishai.model.like.FreshPhotosTask;
import com.norrirex.shaishai.ui.comp.actionbar.CustomSecondLevelActionBar;
import com.norrirex.shaishai.ui.comp.misc.PagingMode;

public class FreshPhotoViewerActivity extends PhotoViewerBaseActivity {
	private FreshPhotosTask loadTask;

	@Override
	protected CustomSecondLevelActionBar createCustomActionBar() {
		return new CustomSecondLevelActionBar(this, "\u9b45\u529b\u65b0\u79c0");
	}

	@Override
	protected PagingMode getSortMode() {
		return PagingMode.SCORE;
	}

	@Override
	protected void loadPhotos(Object since, int limit) {
		// A fresh task is created only when none exists or the previous one is cancelled or
		// finished. Overlapping paging calls are discarded.
		if(loadTask==null||loadTask.isCancelled()||loadTask.getStatus()==AsyncTask.Status.FINISHED){
			// SCORE paging means the cursor is a Double score; another type fails this cast.
			double score=(Double)since;
			ScoreParams params=new ScoreParams(score, limit);
			loadTask=new FreshPhotosTask(this, loadListener);
			loadTask.execute(params);
		}
	}
}
