/*
 * Shows the details of a received ID request in a dialog: the sender's avatar and name, the
 * romantic values, the gift, the request text and a glamour bar. newInstance packs the inputs into
 * arguments and onCreate unpacks them. onCreateDialog inflates the layout and fills the views;
 * onActivityCreated then fetches the VIP counter, whose callback fills the glamour views.
 * onDismiss cancels both network tasks. SendRequestCallback, on a good result, dismisses the
 * dialog and opens PhotoPickActivity with the user and the request.
 */
package com.norrirex.shaishai.ui.idrequest;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.norrirex.shaishai.R;
import com.norrirex.shaishai.entity.ApiResult;
import com.norrirex.shaishai.entity.IDRequest;
import com.norrirex.shaishai.entity.MatrixItem;
import com.norrirex.shaishai.entity.RomanticValue;
import com.norrirex.shaishai.entity.User;
import com.norrirex.shaishai.model.counter.GetVipCounterTask;
import com.norrirex.shaishai.model.gift.RespondIdRequestTask;
import com.norrirex.shaishai.ui.comp.misc.MaskAvatarView;
import com.norrirex.shaishai.ui.comp.snstext.SnsTextView;
import com.norrirex.shaishai.ui.feed.publish.PhotoPickActivity;
import com.norrirex.shaishai.ui.user.center.CenterType;
import com.norrirex.shaishai.util.ImageHelper;
import com.norrirex.shaishai.util.TaskUtil;
import com.jaldezo.toolkit.ui.custom.HorizontalProgressBar;
import com.jaldezo.toolkit.util.WeakCallbackTask;
import com.jaldezo.toolkit.util.image.ImageWorker;
import com.jaldezo.toolkit.util.image.ImageWorkerWrapper;

public class IDRequestDetailFragment extends DialogFragment {
	
	private MaskAvatarView avatarView;
	private SnsTextView nameView;
	private TextView monthValueView;
	private TextView totalValueView;
	private HorizontalProgressBar glamourBar;
	private TextView glamourText;
	private ImageView giftImage;
	private TextView giftNameText;
	private TextView requestText;
	private Button cancelButton;
	private Button sendButton;
	
	/**
	 * Package-visible, like requestLoadTask and sendRequestCallback, so other classes in this
	 * package can reach them.
	 */
	IDRequest request;
	private MatrixItem giftItem;
	private User user;
	private RomanticValue romanticValue;
	
	private ImageWorker imageWorker;
	
	private int avatarSize;
	private int giftImageSize;
	
	private GetVipCounterTask vipCounterTask;
	
	private VipCounterCallback vipCounterCallback;
	
	
	RespondIdRequestTask requestLoadTask;
	
	SendRequestCallback sendRequestCallback;
	
	/**
	 * Arguments are set only when request is non-null; otherwise onCreate finds no arguments and
	 * leaves all four model fields null.
	 */
	public static IDRequestDetailFragment newInstance(IDRequest request, MatrixItem giftItem, User user, RomanticValue value) {
		IDRequestDetailFragment f = new IDRequestDetailFragment();
		
		Bundle args = new Bundle();
		if (request != null) {
			args.putParcelable("extra_idrequest", request);
			args.putParcelable("extra_giftitem", giftItem);
			args.putParcelable("extra_user", user);
			args.putParcelable("extra_romantic", value);
			
			f.setArguments(args);
		}
		
		return f;
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		Bundle args = getArguments();
		if (args != null) {
			this.request = args.getParcelable("extra_idrequest");
			this.giftItem = args.getParcelable("extra_giftitem");
			this.user = args.getParcelable("extra_user");
			this.romanticValue = args.getParcelable("extra_romantic");
		}
		
		// Pixel sizes passed to the image loading calls in fillViews.
		avatarSize = getResources().getDimensionPixelSize(R.dimen.common_user_avatar_size);
		giftImageSize = getResources().getDimensionPixelSize(R.dimen.idrequest_gift_image_size);
		
		vipCounterCallback = new VipCounterCallback();
		sendRequestCallback = new SendRequestCallback();
	}
	
	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		
		// createView must run before fillViews, because fillViews writes into the view fields that
		// createView assigns.
		builder.setView(createView());
		fillViews();
		
		return builder.create();
	}
	

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		
		// Any earlier counter task is cancelled first, so only one fetch feeds the glamour views.
		TaskUtil.cancelTask(vipCounterTask);
		vipCounterTask = new GetVipCounterTask(getActivity(), vipCounterCallback);
		vipCounterTask.execute(user.getId());
	}
	
	@Override
	public void onDismiss(DialogInterface dialog) {
		super.onDismiss(dialog);
		
		// Both tasks are cancelled so their callbacks do not act on a dialog that has been
		// dismissed.
		TaskUtil.cancelTask(vipCounterTask);
		TaskUtil.cancelTask(requestLoadTask);
	}
	
	private View createView() {
		View view = getActivity().getLayoutInflater().inflate(R.layout.idrequest_detail, null, false);
		
		avatarView = (MaskAvatarView) view.findViewById(R.id.maskimage_idrequest_detail_user_avatar);
		nameView = (SnsTextView) view.findViewById(R.id.text_idrequest_detail_user_name);
		monthValueView = (TextView) view.findViewById(R.id.text_idrequest_detail_romantic_month_value);
		totalValueView = (TextView) view.findViewById(R.id.text_idrequest_detail_romantic_all_value);
		glamourBar = (HorizontalProgressBar) view.findViewById(R.id.progressbar_idrequest_detail_user_glamour);
		glamourText = (TextView) view.findViewById(R.id.text_idrequest_detail_user_glamour);
		giftImage = (ImageView) view.findViewById(R.id.image_idrequest_detail_gift);
		giftNameText = (TextView) view.findViewById(R.id.text_idrequest_detail_gift_name);
		requestText = (TextView) view.findViewById(R.id.text_idrequest_detail_request_text);
		cancelButton = (Button) view.findViewById(R.id.btn_idrequest_detail_cancel);
		sendButton = (Button) view.findViewById(R.id.btn_idrequest_detail_send);
	
		return view;
	}
	
	private void fillViews() {
		// image
		getImageWorker();
		avatarView.setImageLoader(imageWorker, avatarSize);
		avatarView.setUser(user, CenterType.VIP);
		ImageHelper.loadGift(imageWorker, giftImage, giftItem, giftImageSize);
		
		// user
		nameView.setUser(user, CenterType.VIP);
		
		// romantic
		monthValueView.setText(romanticValue.getMonth() + "");
		totalValueView.setText(romanticValue.getAll() + "");
		
		// gift info
		giftNameText.setText(giftItem.getName());
		
		// request info
		String remark = request.getText();
		// Both branches mention the user; a non-empty remark "hi" gives the prefix, then "@" +
		// name + ", hi".
		if (TextUtils.isEmpty(remark)) {
			requestText.setText("附言(举牌内容):\n@" + user.getName());
		} else {
			requestText.setText("附言(举牌内容):\n@" + user.getName() + ", " + remark);
		}
		
		// button listener
		cancelButton.setOnClickListener(new DetailFragmentClickListener(this));
		sendButton.setOnClickListener(new ReaskClickListener(this));
	}
	
	/**
	 * The worker comes from the host activity and is cached after the first lookup. A host that
	 * does not implement ImageWorkerWrapper fails with a ClassCastException that names the
	 * activity.
	 */
	private ImageWorker getImageWorker() {
		FragmentActivity activity = getActivity();
		if (imageWorker == null) {
			try {
				imageWorker = ((ImageWorkerWrapper) activity).getImageWorker();
			} catch (ClassCastException e) {
				throw new ClassCastException(activity + " must implement interface of ImageWorkerWrapper");
			}
		}
		
		return imageWorker;
	 }
	
	/* Callback : fetch user vip counter */
	private class VipCounterCallback extends WeakCallbackTask.SimpleCallback<ApiResult<User.VipCounter>> {

		@Override
		public void onSuccess(ApiResult<User.VipCounter> result) {
			// A null result or error leaves the glamour views as they are; only a null payload
			// resets them to zero.
			if (result != null && result.getErrno() == 0) {
				User.VipCounter counter = result.getData();
				if (counter != null) {
					// The int cast drops any fraction from the shown number.
					glamourText.setText((int)counter.getGlamour() + "");
					// Progress is glamour / 100000 capped at 1.0: 25000 gives 0.25, and 250000
					// gives 1.0.
					glamourBar.setProgress(Math.min(1.0f, counter.getGlamour() / 100000.0f));
				} else {
					glamourText.setText("0");
					glamourBar.setProgress(0.0f);
				}
			}
		}
	}
	
	
	class SendRequestCallback extends WeakCallbackTask.SimpleCallback<ApiResult<IDRequest>> {

		/**
		 * The private constructor means only this fragment creates the callback, in onCreate.
		 */
		private SendRequestCallback() {}

		@Override
		public void onSuccess(ApiResult<IDRequest> result) {
			// isAdded guards against a result that arrives after the fragment has left its
			// activity, when getActivity would give no context for the intent.
			if (IDRequestDetailFragment.this.isAdded() && result != null && result.getErrno() == 0) {
				IDRequestDetailFragment.this.dismiss();
				
				Intent photoPickIntent = new Intent(getActivity(), PhotoPickActivity.class);
				photoPickIntent.putExtra("extra_to_user", user);
				photoPickIntent.putExtra("extra_idrequest", request);
				IDRequestDetailFragment.this.startActivity(photoPickIntent);
			}
		}
		
	}
	
}
