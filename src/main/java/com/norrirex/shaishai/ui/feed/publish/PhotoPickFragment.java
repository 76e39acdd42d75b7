/*
 * Shows a photo grid whose first cell stands for the camera and whose other cells each carry a
 * check box, and keeps at most one photo selected. The hosting activity must implement
 * OnPhotoPickListener, and check box and thumbnail clicks are passed on to it. The chosen path
 * lives in selectedPath, and the grid view's tag holds the check box checked last, so checking a
 * new box can uncheck the old one. The check box listener and setSelectedPhoto both write this
 * state. getView reads it back when rows are bound, and the preview button's label and enabled
 * state follow it.
 */
package com.norrirex.shaishai.ui.feed.publish;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;

import com.norrirex.shaishai.R;
import com.norrirex.shaishai.ui.pick.PhotoPickBaseFragment;
import com.jaldezo.toolkit.util.DeviceUtil;
import com.jaldezo.toolkit.util.image.ImageDecoder;

import java.io.File;
import java.util.ArrayList;

public class PhotoPickFragment extends PhotoPickBaseFragment {
	
	OnPhotoPickListener listener;
	/**
	 * Path of the single selected photo, or an empty string when none; isSelected lets an empty
	 * value match no photo.
	 */
	String selectedPath;
	
	private CheckClickListener checkListener;
	private PreviewClickListener previewListener;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = super.onCreateView(inflater, container, savedInstanceState);
		try {
			// The cast fails at once with a message naming the activity, so a host without the
			// callbacks is caught when the view is built.
			listener = (OnPhotoPickListener) getActivity();
		} catch (ClassCastException e) {
			throw new ClassCastException(getActivity().toString() + " must implement OnPhotoPickListener");
		}
		// Created once per view and shared by every row the adapter inflates; getView attaches
		// them only to newly inflated rows, so they must exist before rows are bound.
		checkListener = new CheckClickListener();
		previewListener = new PreviewClickListener();
		previewText.setOnClickListener(new PreviewSelectedClickListener(this));
		return view;
	}
	
	@Override
	protected PhotoGridAdapter createAdapter() {
		return new PhotoPickAdapter(getActivity());
	}
	
	@Override
	protected boolean supportsPreview() {
		return true;
	}
	
	/**
	 * Set photo that equals photoPath as the selected item, if the photoPath 
	 * is null or empty, no item is selected.
	 */
	public void setSelectedPhoto(String photoPath) {
		// Null or empty input and a path whose file no longer exists both clear the selection; for
		// example, a deleted photo leaves selectedPath empty and the preview button disabled.
		if (TextUtils.isEmpty(photoPath)) {
			selectedPath = "";
		} else {
			File file = new File(photoPath);
			selectedPath = file.exists() ? photoPath : "";
		}
		updatePreviewButton(!TextUtils.isEmpty(selectedPath));
		// Rebinding every row lets getView check the matching box and uncheck all others.
		photoAdapter.notifyDataSetChanged();
	}
	
	/**
	 * Return the photos held by the grid adapter.
	 */
	@Override
	public ArrayList<String> getSelectedPhotos() {
		return photoAdapter.getPhotos();
	}
	
	private boolean isSelected(String photoPath) {
		return TextUtils.isEmpty(selectedPath) ? false : selectedPath.equals(photoPath);
	}
	
	private void updatePreviewButton(boolean enable) {
		previewText.setEnabled(enable);
		String text = getResources().getString(R.string.feed_pick_preview_text);
		// Only one photo can be selected, so an enabled button shows the label followed by (1).
		if (enable) {
			previewText.setText(text + "(1)");
		} else {
			previewText.setText(text);
		}
	}
	
	/**
	 * When user checked or unchecked the CheckBox, notifies the 
	 * listener callback and update the preview button.
	 */
	private class CheckClickListener implements View.OnClickListener {
		
		@Override
		public void onClick(View v) {
			CheckBox checkBox = (CheckBox) v;
			// Holds the check box checked last, or null when nothing is checked.
			CheckBox selected = (CheckBox) gridView.getTag();
			// Reads the path that getView stored on the box; String.valueOf turns a missing tag
			// into the text null.
			String photoPath = String.valueOf(checkBox.getTag(R.id.view_data_tag_id));
			boolean checked = checkBox.isChecked();
			if (checked) {
				// Unchecks the earlier box so only one stays checked; re-checking the same box
				// skips this step.
				if (selected!=null && !checkBox.equals(selected)) {
					selected.setChecked(false);
				}
				animateCheck(checkBox);
				selectedPath = photoPath;
				gridView.setTag(checkBox);
				listener.onPhotoChecked(photoPath);
				updatePreviewButton(true);
			} else if (!checked) {
				// Unchecking clears both the path and the grid tag, so the next check has no
				// earlier box to undo.
				selectedPath = "";
				gridView.setTag(null);
				listener.onPhotoUnchecked(photoPath);
				updatePreviewButton(false);
			}
		}
		
		@TargetApi(Build.VERSION_CODES.HONEYCOMB)
		private void animateCheck(View v) {
			// Property animators exist from Honeycomb on, so older devices check the box without
			// the pop effect.
			if (DeviceUtil.hasHoneycomb()) {
				// The 14 values are spread evenly over 150 ms, about 11.5 ms apart: the box grows
				// from half size to 1.3 and settles back to 1.0.
				float[] scales = {
						0.5f, 0.6f, 0.7f, 0.8f, 0.9f,
						1.0f, 1.1f, 1.2f, 1.3f, 1.25f, 
						1.2f, 1.15f, 1.1f, 1.0f
				};
				AnimatorSet set = new AnimatorSet();
				set.playTogether(
						ObjectAnimator.ofFloat(v, "scaleX", scales),
						ObjectAnimator.ofFloat(v, "scaleY", scales)
				);
				set.setDuration(150);
				set.start();
			}
		}
	}
	
	/**
	 * Called when user want to preview a picked photo.
	 */
	private class PreviewClickListener implements View.OnClickListener {
		
		@Override
		public void onClick(View v) {
			// The thumbnail tag holds the photo path or, on the first cell, the camera marker;
			// either one is passed on unchanged.
			String photoPath = String.valueOf(v.getTag(R.id.view_data_tag_id));
			listener.onPhotoPreview(photoPath);
		}
	}

	public interface OnPhotoPickListener {
		
		public void onPhotoChecked(String photoPath);
		
		public void onPhotoUnchecked(String photoPath);
		
		public void onPreviewSelected(String photoPath);
		
		public void onPhotoPreview(String photoPath);
	}
	
	/**
	 * Caches a row's child views on the row's tag, so recycled rows skip findViewById.
	 */
	static class ViewHolder {
		public ImageView thumbnail;
		public View container;
		public CheckBox checkBox;
		
		private ViewHolder() {}
	}
	
	class PhotoPickAdapter extends PhotoGridAdapter {

		public PhotoPickAdapter(Context context) {
			super(context);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View layout = convertView;
			ViewHolder holder = null;
			if (layout == null) {
				layout = inflater.inflate(R.layout.feed_pick_photo_list_item, parent, false);
				layout.setLayoutParams(itemLayoutParams);
				holder = new ViewHolder();
				holder.thumbnail = (ImageView) layout.findViewById(
						R.id.image_feed_pick_photo_list_item);
				holder.thumbnail.setScaleType(ImageView.ScaleType.CENTER_CROP);
				holder.thumbnail.setLayoutParams(rowLayoutParams);
				holder.checkBox = (CheckBox) layout.findViewById(
						R.id.checkbox_feed_pick_photo_list_item);
				holder.container = layout.findViewById(R.id.view_feed_pick_photo_list_item);
				// Listeners are attached only when a row is first inflated; recycled rows keep
				// them, and only their tags change per position.
				holder.checkBox.setOnClickListener(checkListener);
				holder.thumbnail.setOnClickListener(previewListener);
				holder.container.setOnClickListener(new ItemClickListener(this, holder));
				layout.setTag(holder);
			} else {
				holder = (ViewHolder) layout.getTag();
			}
			// Re-apply the layout params when the thumbnail size no longer matches
			if (layout.getLayoutParams().height != thumbnailWidth) {
				layout.setLayoutParams(itemLayoutParams);
				holder.thumbnail.setLayoutParams(rowLayoutParams);
			}
			
			// Position 0 is the camera cell: its check box is hidden and untagged, and its
			// thumbnail gets a camera background and the same marker string that
			// PhotoPreviewActivity tests for.
			if (position == 0) {
				holder.checkBox.setVisibility(View.INVISIBLE);
				holder.checkBox.setTag(R.id.view_data_tag_id, null);
				holder.thumbnail.setBackgroundResource(R.drawable.btn_camera_bg);
				// A recycled row may still show a photo, so its drawable is cleared.
				holder.thumbnail.setImageDrawable(null);
				holder.thumbnail.setTag(R.id.view_data_tag_id, "call://camera");
			} else {
				String photo = String.valueOf(getItem(position));
				holder.checkBox.setVisibility(View.VISIBLE);
				holder.checkBox.setTag(R.id.view_data_tag_id, photo);
				// A recycled row can now hold the selected photo, so it becomes the grid's tagged
				// box again; every other row is unchecked so a reused box drops an old check.
				if (isSelected(photo)) {
					holder.checkBox.setChecked(true);
					gridView.setTag(holder.checkBox);
				} else {
					holder.checkBox.setChecked(false);
				}
				// Decodes at thumbnailWidth so each image matches its cell size.
				ImageDecoder.ImageRequest request = new ImageDecoder.ImageRequest(photo, thumbnailWidth);
				imageLoader.loadImage(request, holder.thumbnail);
				holder.thumbnail.setTag(R.id.view_data_tag_id, photo);
			}
			return layout;
		}
	}
}
