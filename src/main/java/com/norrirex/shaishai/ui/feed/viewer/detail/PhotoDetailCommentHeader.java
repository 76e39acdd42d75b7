/*
 * Comment-list header row that inflates its own layout and shows a header text plus a status
 * panel; an integer state toggles the panel's progress bar and no-data text.
 */
package com.norrirex.shaishai.ui.feed.viewer.detail;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.norrirex.shaishai.R;

public class PhotoDetailCommentHeader extends LinearLayout {

	private TextView headerText;
	private ViewGroup loadingPanel;
	private ProgressBar loadingProgress;
	private TextView noDataText;
	/**
	 * Starts at 0, which matches no case, so the first setState with 1, 2 or 3 always applies.
	 */
	private int state = 0;

	public PhotoDetailCommentHeader(Context context) {
		super(context);
		initView(context, null);
	}

	public PhotoDetailCommentHeader(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context, attrs);
	}

	private void initView(Context context, AttributeSet attrs) {
		LayoutInflater.from(context).inflate(
				R.layout.photo_detail_comment_header, this, true);
		setOrientation(LinearLayout.HORIZONTAL);

		headerText = (TextView) findViewById(R.id.text_photo_detail_comment_header);
		loadingPanel = (ViewGroup) findViewById(R.id.panel_photo_detail_comment_loading);
		loadingProgress = (ProgressBar) findViewById(R.id.progressbar_photo_detail_comment_loading);
		noDataText = (TextView) findViewById(R.id.text_photo_detail_comment_nodata);

		setPadding(0, 0, 0, 0);
	}

	public void setHeaderText(CharSequence text) {
		headerText.setText(text);
	}

	public void setState(int state) {
		// Repeating the current state is a no-op; values other than 1, 2 and 3 are stored but
		// change no visibility.
		if (this.state != state) {
			this.state = state;
			switch (this.state) {
			case 1:
				loadingPanel.setVisibility(VISIBLE);
				loadingProgress.setVisibility(VISIBLE);
				noDataText.setVisibility(GONE);
				break;
			case 2:
				// Only the panel is hidden here; the progress bar and no-data text keep their last
				// visibility, which is why states 1 and 3 set both explicitly.
				loadingPanel.setVisibility(GONE);
				break;
			case 3:
				loadingPanel.setVisibility(VISIBLE);
				loadingProgress.setVisibility(GONE);
				noDataText.setVisibility(VISIBLE);
				break;
			default:
				break;
			}

		}

	}

}
