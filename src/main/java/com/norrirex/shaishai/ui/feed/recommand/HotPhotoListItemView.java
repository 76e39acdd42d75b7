/*
 * Row view that shows up to two photo items side by side, each as a cell with a thumbnail and a
 * description. bind stores both items, the image loader taken from the given wrapper and the
 * target size, then fills each cell and hides any cell whose item is null. A click on a cell is
 * passed, with that cell's current item, to the listener set through setOnHotPhotoClickListener.
 */
package com.norrirex.shaishai.ui.feed.recommand;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norrirex.shaishai.R;
import com.norrirex.shaishai.entity.HomeData.HotItem;
import com.norrirex.shaishai.util.ImageHelper;
import com.jaldezo.toolkit.util.image.ImageDecoder;
import com.jaldezo.toolkit.util.image.ImageWorker;
import com.jaldezo.toolkit.util.image.ImageWorkerWrapper;

/**
 * 推荐头条/图集 - 美女图文集 - 两列一行的整行View
 *
 */
public class HotPhotoListItemView extends LinearLayout {

	public HotPhotoListItemView(Context context) {
		super(context);
		setupViews(context, null);
	}
	
	public HotPhotoListItemView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setupViews(context, attrs);
	}

	/**
	 * Both constructors end here; the layout is inflated without attaching and then added, so it
	 * becomes this LinearLayout's child.
	 */
	private void setupViews(Context context, AttributeSet attrs) {
		// The image base URL is read from a string resource and prefixed to every thumbnail path.
		this.imageBaseUrl = getResources().getString(R.string.image_cdn_url);
		contentView = (ViewGroup) LayoutInflater.from(context).inflate(R.layout.hot_photo_list_item, this, false);
		this.addView(contentView);

		setOrientation(LinearLayout.HORIZONTAL);

		leftCell = (ViewGroup) contentView.findViewById(R.id.cell_hot_photo_left);
		leftImage = (ImageView) contentView.findViewById(R.id.image_hot_photo_left);
		leftDesc = (TextView) contentView.findViewById(R.id.text_hot_photo_desc_left);
		// The cell listeners read leftItem and rightItem at click time, so a recycled row reports
		// the items it was last bound to.
		leftCell.setOnClickListener(new LeftItemClickListener(this));

		rightCell = (ViewGroup) contentView.findViewById(R.id.cell_hot_photo_right);
		rightImage = (ImageView) contentView.findViewById(R.id.image_hot_photo_right);
		rightDesc = (TextView) contentView.findViewById(R.id.text_hot_photo_desc_right);
		rightCell.setOnClickListener(new RightItemClickListener(this));
	}

	private ViewGroup leftCell;
	private ImageView leftImage;
	private TextView leftDesc;

	private ViewGroup rightCell;
	private ImageView rightImage;
	private TextView rightDesc;

	private ViewGroup contentView;
	
	private String imageBaseUrl;
	
	/**
	 * Package-visible for the cell click listeners; a null item means that cell is hidden.
	 */
	HotItem leftItem, rightItem;

	private ImageWorker imageLoader;
	private int imageSize;//  width (height = length)
	
	/**
	 * imageLoader and imageSize are set here before either cell loads its image; both items are
	 * replaced on every call, so a reused row shows no stale data.
	 */
	public void bind(HotItem leftItem, HotItem rightItem, ImageWorkerWrapper imageHub, int imageSize) {
		this.leftItem = leftItem;
		this.rightItem = rightItem;
		this.imageLoader = imageHub.getImageWorker();
		this.imageSize = imageSize;
		bindLeft();
		bindRight();
	}
	
	private void bindLeft() {
		if (leftItem != null) {
			leftCell.setVisibility(VISIBLE);
			leftDesc.setText(leftItem.getDescription());
			// The thumbnail URL is the base URL followed by the path that ImageHelper builds for
			// this photo at the target size.
			String itemImgUrl = imageBaseUrl + ImageHelper.buildThumbnailUrl(leftItem.getPhotouri(), imageSize);
			ImageDecoder.ImageRequest imageRequest = new ImageDecoder.ImageRequest(itemImgUrl, imageSize);
			imageLoader.loadImage(imageRequest, leftImage);
		} else {
			// INVISIBLE rather than GONE keeps the empty cell's space in the row.
			leftCell.setVisibility(INVISIBLE);
		}
	}

	/**
	 * Fills the right cell the same way bindLeft fills the left one.
	 */
	private void bindRight() {
		if (rightItem != null) {
			rightCell.setVisibility(VISIBLE);
			rightDesc.setText(rightItem.getDescription());
			String itemImgUrl = imageBaseUrl + ImageHelper.buildThumbnailUrl(rightItem.getPhotouri(), imageSize);
			ImageDecoder.ImageRequest imageRequest = new ImageDecoder.ImageRequest(itemImgUrl, imageSize);
			imageLoader.loadImage(imageRequest, rightImage);
		} else {
			rightCell.setVisibility(INVISIBLE);
		}
	}
	
	/**
	 * Stays null until set, and the cell listeners check for that before calling it.
	 */
	OnHotPhotoClickListener clickListener;
	
	public void setOnHotPhotoClickListener(OnHotPhotoClickListener listener) {
		clickListener = listener;
	}
	
	/**
	 * Receives the clicked cell view and its item, which may be null.
	 */
	public static interface OnHotPhotoClickListener {
		public void onHotPhotoClick(View v, HotItem item);
	}

}
