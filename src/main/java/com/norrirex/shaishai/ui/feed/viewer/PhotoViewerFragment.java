/*
 * Shows one photo as either a detail page or a full board page, picked by the picture-mode flag
 * that newInstance stores in the arguments. onAttach captures the hosting activity as the required
 * PhotoViewerHost and, if it implements them, as the detail and board click listeners. onCreate
 * reads the arguments and builds two forwarders. onCreateView keeps both ViewStubs, and
 * onActivityCreated inflates only the one that matches the mode. The host is therefore needed
 * before onActivityCreated, and clicks from the inflated view pass through a forwarder to
 * whichever listener the activity supplied.
 */
package com.norrirex.shaishai.ui.feed.viewer;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;

import com.norrirex.shaishai.R;
import com.norrirex.shaishai.entity.Memeda;
import com.norrirex.shaishai.entity.Photo;
import com.jaldezo.toolkit.util.image.ImageWorker;
import com.jaldezo.toolkit.util.image.ImageWorkerWrapper;

/** 
 * 每张照片的查看内容
 */
public class PhotoViewerFragment extends Fragment {

	// -------------------------------------------
	// statics
	// -------------------------------------------
	
	/**
	 * 正在加载中
	 */
	public static class PhotoViewerLoadingFragment extends Fragment {
		public static PhotoViewerLoadingFragment newInstance() {
			return new PhotoViewerLoadingFragment();
		}
		@Override
		public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
			// attachToRoot is false because the fragment manager adds the returned view to the
			// container itself.
			return inflater.inflate(R.layout.photo_board_loading_fragment, container, false);
		}
	}
	
	/**
	 * 没有更多数据了
	 */
	public static class PhotoViewerNoMoreDataFragment extends Fragment {
		public static PhotoViewerNoMoreDataFragment newInstance() {
			return new PhotoViewerNoMoreDataFragment();
		}
		@Override
		public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
			// Same pattern as the loading fragment: a static layout with no state, shown when
			// there is nothing more to page to.
			return inflater.inflate(R.layout.photo_board_nomore_fragment, container, false);
		}
	}
	
	
	// -------------------------------------------
	// fields
	// -------------------------------------------
	
	/** 传入的图片model数据 */
	private Photo photo;
	/** 当前的显示模式，照片还是画板 */
	private boolean pictureMode;
	/** 是否跳转到评论框 */
	private boolean sendCommentOnOpen;
	
	/** 图片详情页 */
	private PhotoDetailView detailView;
	/** 图片详情页的点击事件({@link #detailView}) */
	private PhotoDetailView.OnPhotoDetailClickListener detailListener;
	/** 图片详情页的点击转发 */
	private PhotoDetailView.OnPhotoDetailClickListener detailClickForwarder;
	
	/** 图片显示页 */
	private PhotoBoardView boardView;
	/** 图片显示页的点击事件 */
	private PhotoBoardView.OnPhotoBoardClickListener boardListener;
	/** 图片显示页的点击转发 */
	private PhotoBoardView.OnPhotoBoardClickListener boardClickForwarder;
	
	/** 挂载{@link #boardView}的stub */
	private ViewStub stubBoard;
	/** 挂载{@link #detailView}的stub */
	private ViewStub stubDetail;
	/** 图片加载器 */
	private ImageWorker imageLoader;
	
	/** 宿主Activity */
	private PhotoViewerHost viewerContext;
	
	
	// -------------------------------------------
	// public methods
	// -------------------------------------------
	
	/**
	 * Create a PhotoViewerFragment
	 * @param photo		要显示的photo
	 * @param mode		是否是大图模式
	 */
	public static PhotoViewerFragment newInstance(Photo photo, boolean mode, boolean sendComment) {
		// These keys must match the ones read back in onCreate(Bundle).
		PhotoViewerFragment result = new PhotoViewerFragment();
		Bundle args = new Bundle();
		args.putParcelable("extra_photo", photo);
		// true selects board mode and the board stub, false selects detail mode and the detail
		// stub.
		args.putBoolean("extra_in_picture_mode", mode);
		args.putBoolean("extra_to_send_comment", sendComment);
		result.setArguments(args);
		return result;
	}
	
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// Both click listeners are optional: when the activity lacks an interface the field stays
		// null and the matching forwarder drops the click.
		if (activity instanceof PhotoDetailView.OnPhotoDetailClickListener) {
			this.detailListener = (PhotoDetailView.OnPhotoDetailClickListener) activity;
		}
		if (activity instanceof PhotoBoardView.OnPhotoBoardClickListener) {
			this.boardListener = (PhotoBoardView.OnPhotoBoardClickListener) activity;
		}
		// The host interface is required, so a wrong activity fails here with its own name in the
		// message instead of failing later when onActivityCreated calls the host.
		try {
			this.viewerContext = (PhotoViewerHost) activity;
		} catch (ClassCastException e) {
			throw new ClassCastException(activity.toString()
					+ " must implement interface of PhotoViewerContext");
		}
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle args = getArguments();
		// With no arguments, photo stays null and both flags keep their false defaults, so the
		// fragment takes the detail branch.
		if (args != null) {
			this.photo = args.getParcelable("extra_photo");
			this.pictureMode = args.getBoolean("extra_in_picture_mode", false);
			this.sendCommentOnOpen = args.getBoolean("extra_to_send_comment", false);
		}
		
		// The views only ever get these forwarders. Each forwarder reads the listener field when
		// the click happens, so a listener set by a later onAttach is used.
		this.detailClickForwarder = new DetailClickForwarder();
		this.boardClickForwarder = new BoardClickForwarder();
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View result = inflater.inflate(R.layout.photo_viewer_fragment, container, false);
		
		// Only the stubs are kept here. Which one gets inflated depends on pictureMode and happens
		// in onActivityCreated(Bundle).
		this.stubDetail = (ViewStub) result.findViewById(R.id.stub_photo_viewer_detail);
		this.stubBoard = (ViewStub) result.findViewById(R.id.stub_photo_viewer_board);
		
		return result;
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		// Before the view gets its data, the host is told which mode is active: hideBoardLoading
		// plus onGiftFailed in detail mode, showBoardLoading plus onGiftSent in board mode.
		if (!this.pictureMode) {
			this.detailView = (PhotoDetailView) this.stubDetail.inflate();
			// Set before setData so the comment input already has its requested visibility when
			// the photo is bound.
			this.detailView.setCommentInputVisible(this.sendCommentOnOpen);
			
			this.viewerContext.hideBoardLoading();
			this.viewerContext.onGiftFailed(this.photo.getId());
			this.detailView.setOnPhotoDetailClickListener(this.detailClickForwarder);
			this.detailView.setData(this.photo);
		} else {
			this.boardView = (PhotoBoardView) this.stubBoard.inflate();
			
			this.viewerContext.showBoardLoading();
			this.viewerContext.onGiftSent(this.photo.getId());
			this.boardView.setOnPhotoBoardClickListener(this.boardClickForwarder);
			// A null placeholder means the board has no drawable to show while the photo loads.
			this.boardView.showPhoto(this.photo, null);
		}
		
		// The image loader comes only from an activity that offers one. Otherwise it stays null
		// and clearMemoryCache below is skipped.
		FragmentActivity activity = getActivity();
		if (activity instanceof ImageWorkerWrapper) {
			this.imageLoader = ((ImageWorkerWrapper) activity).getImageWorker();
		}
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		
		// Null when the activity provided no ImageWorker, so nothing is cleared on destroy.
		if (this.imageLoader != null) {
			this.imageLoader.clearMemoryCache();
		}
	}
	
	public void stopBoardAnimation() {
		// Does nothing in detail mode, and does nothing in board mode before onActivityCreated has
		// inflated the board.
		if (this.pictureMode && this.boardView != null) {
			this.boardView.refreshKissState();
		}
	}
	
	public Photo getPhoto() {
		return this.photo;
	}
	
	public PhotoBoardView getBoardView() {
		// Returns null for the view of the other mode, and for either mode before
		// onActivityCreated.
		return this.pictureMode ? this.boardView : null;
	}
	
	public PhotoDetailView getDetailView() {
		return ! this.pictureMode ? this.detailView : null;
	}
	
	/**
	 * 刷新UI展示最新memeda
	 */
	public void updateMemeda(Memeda memeda, boolean animable) {
		// Detail mode ignores the passed memeda and re-reads its adapter, while board mode shows
		// it directly. Before onActivityCreated(Bundle) runs, both views are null and this does nothing.
		if (! this.pictureMode && this.detailView != null) {
			// The detail view rebuilds from its adapter, so the memeda argument is not passed to
			// it.
			this.detailView.refreshAdapter();
		} else if (this.pictureMode && this.boardView != null) {
			this.boardView.showMemeda(memeda, animable);
		}
	}
	
	// -------------------------------------------
	// inner class
	// -------------------------------------------
	
	private class DetailClickForwarder implements PhotoDetailView.OnPhotoDetailClickListener {
		@Override
		public void onItemClick(View target, PhotoDetailView.PhotoDetailAction action, Photo photo) {
			if (detailListener != null) {
				// Relays the click unchanged, including the photo the view reports.
				detailListener.onItemClick(target, action, photo);
			}
		}
	}
	
	private class BoardClickForwarder implements PhotoBoardView.OnPhotoBoardClickListener {
		@Override
		public void onBoardClick(View target, PhotoBoardView.ViewMode mode, Photo photo) {
			if (boardListener != null) {
				// Relays the board click with its view mode unchanged. It is dropped when the
				// activity does not implement the board listener.
				boardListener.onBoardClick(target, mode, photo);
			}
		}
	}

}
