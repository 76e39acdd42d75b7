/*
 * Abstract ranking row that inflates a layout chosen by the subclass, binds one supporter's
 * avatar, name, signature, follow state and badge, and shows a score bar with its value. Tapping
 * the follow button sends a FollowTask; its handler updates the user's flag, the button and an
 * optional listener. The hosting context has to implement ImageWorkerWrapper, and setSupporterData
 * has to run before the button is used, because the click reads the bound user.
 */
package com.norrirex.shaishai.ui.feed.rank;

import android.content.Context;
import android.content.res.Resources;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.norrirex.shaishai.R;
import com.norrirex.shaishai.entity.User;
import com.norrirex.shaishai.model.follow.FollowCallback;
import com.norrirex.shaishai.model.follow.FollowTask;
import com.norrirex.shaishai.ui.LayoutParamsUtil;
import com.norrirex.shaishai.ui.FollowChangedListener;
import com.norrirex.shaishai.ui.comp.misc.MaskAvatarView;
import com.norrirex.shaishai.ui.comp.snstext.SnsTextView;
import com.norrirex.shaishai.ui.user.center.CenterType;
import com.norrirex.shaishai.util.ToastUtils;
import com.jaldezo.toolkit.ui.custom.HorizontalProgressBar;
import com.jaldezo.toolkit.util.image.ImageWorker;
import com.jaldezo.toolkit.util.image.ImageWorkerWrapper;

public abstract class SupporterRankListBaseDataView extends RelativeLayout {
	protected Context context;
	protected Resources resources;
	
	private MaskAvatarView avatarView;
	private ImageView tuhaoIcon;
	private SnsTextView nameView;
	private ImageButton followButton;
	private HorizontalProgressBar scoreBar;
	private TextView scoreValue;
	
	private TextView impressionView;
	private View divider;
	
	protected ImageWorker imageWorker;

	/**
	 * Set by setSupporterData; the follow click and its result handler both read it.
	 */
	protected User user; // 普通用户
	
	/**
	 * Created on the first click and reused afterwards.
	 */
	private FollowResultHandler followCallback;
	
	private FollowChangedListener followChangedListener;
	
	protected int avatarSize;
	
	public SupporterRankListBaseDataView(Context context) {
		super(context);
		init(context, null);
	}

	public SupporterRankListBaseDataView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context, attrs);
	}

	public SupporterRankListBaseDataView(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
		init(context, attrs);
	}

	public void setOnFollowChangedListener(FollowChangedListener listener) {
		this.followChangedListener = listener;
	}
	
	/**
	 * Called from every constructor, before any subclass constructor body runs; an override can
	 * only find its own views after calling super.init, which does the inflating.
	 */
	protected void init(Context context, AttributeSet attrs) {
		this.context = context;
		this.resources = context.getResources();
		
		avatarSize = resources.getDimensionPixelSize(R.dimen.common_user_avatar_size);
		
		LayoutInflater inflater = LayoutInflater.from(context);
		// The layout is attached to this view, so its views are found as children here.
		View view = inflater.inflate(getLayoutId(), this, true);
		
		LayoutParamsUtil.setMatchWidthWrapHeight(this);
		
		setBackgroundResource(R.drawable.card_body_offwhite);
		setPadding(0, 0, 0, 0);

		avatarView = (MaskAvatarView) view.findViewById(R.id.maskimage_supporter_ranklist_supporter_avatar);
		tuhaoIcon = (ImageView) view.findViewById(R.id.image_supporter_ranklist_tuhao_icon);
		nameView = (SnsTextView) view.findViewById(R.id.text_supporter_ranklist_supporter_name);
		followButton = (ImageButton) view.findViewById(R.id.imagebtn_supporter_ranklist_follow);
		scoreBar = (HorizontalProgressBar) view.findViewById(R.id.progressbar_supporter_ranklist_key_score);
		scoreValue = (TextView) view.findViewById(R.id.text_supporter_ranklist_score_value);
		
		impressionView = (TextView) view.findViewById(R.id.text_supporter_ranklist_supporter_impresa);
		divider = view.findViewById(R.id.view_supporter_ranklist_divider);
		
		// Skipped in the layout editor, so the preview needs no listeners and no
		// ImageWorkerWrapper context.
		if (!isInEditMode()) {
			bindListeners();
			loadImageWorker();
		}
	}
	
	protected abstract int getLayoutId();

	private void bindListeners() {
		followButton.setOnClickListener(new FollowClickListener());
	}

	private void loadImageWorker() {
		try {
			imageWorker = ((ImageWorkerWrapper) context).getImageWorker();
		} catch (ClassCastException e) {
			// Thrown again with a message that names the context that lacks the interface.
			throw new ClassCastException(context.toString() + " must implment interface of ImageWorkerWrapper");
		}
	}
	
	public void setSupporterData(User data) {
		this.user = data;
		
		avatarView.setImageLoader(imageWorker, avatarSize);
		avatarView.setUser(user, CenterType.UNDEFINED);
		nameView.setUser(user, CenterType.UNDEFINED);
		
		String userImpresa = user.getImpresa();
		// An empty or null signature hides the line and clears its text, so a reused row shows
		// nothing from its last user.
		if (!TextUtils.isEmpty(userImpresa)){
			impressionView.setText(userImpresa);
			impressionView.setVisibility(View.VISIBLE);
		}
		else {
			impressionView.setText("");
			impressionView.setVisibility(View.GONE);
		}
		
		followButton.setSelected(user.isHasFollowed());
		
		User.VipCounter vipCounter = user.getVipcounter();
		// The badge shows only when the user has a vip counter and its getTuhaottl value is above
		// 0.
		tuhaoIcon.setVisibility(vipCounter == null || vipCounter.getTuhaottl() <= 0 ? View.GONE : View.VISIBLE);
	}
	
	/**
	 * The rank is not shown here; subclasses use it. The score is rounded, so 12.6 shows as 13.
	 */
	public void bindScore(int rank, float percent, float score) {
		scoreValue.setText(Long.toString(Math.round(score)));
		scoreBar.setProgress(percent);
	}
	
	public void setDividerVisible(boolean dividerVisible) {
		// Visibility changes only when it differs; a hidden divider is INVISIBLE, so it still
		// takes up its space.
		boolean isVisible = divider.getVisibility() == View.VISIBLE;
		if (dividerVisible != isVisible) {
			if (dividerVisible) {
				divider.setVisibility(View.VISIBLE);
			} else {
				divider.setVisibility(View.INVISIBLE);
			}
		}
	}
		
	/**
	 * 关注按钮点击监听器
	 */
	private class FollowClickListener implements OnClickListener {

		@Override
		public void onClick(View view) {
			if (followCallback == null) {
				followCallback = new FollowResultHandler();
			}
			
			FollowTask.FollowParams followParams = new FollowTask.FollowParams();
			// The bound user's id is sent as followerId, and op depends on the user's current
			// flag.
			followParams.followerId = user.getId();
			// 2 removes the follow, 1 adds it
			if (user.isHasFollowed()) {
				followParams.op = 2;
			} else {
				followParams.op = 1;
			}
			
			FollowTask followTask = new FollowTask(context, followCallback);
			followTask.execute(followParams);
		}
		
	}
	
	/**
	 * 关注请求结果回调
	 */
	private class FollowResultHandler extends FollowCallback {
		
		@Override
		public void onFollowed(FollowTask.FollowResult result) {
			if (user != null) {
				user.setHasFollowed(result.op == 1);
			}
			
			// The button shows the result's op, with 1 meaning selected.
			followButton.setSelected(result.op == 1);
			
			if (followChangedListener != null) {
				followChangedListener.onFollowChanged(user.getId(), result.op);
			}
		}

		@Override
		public void onNotFollowed(FollowTask.FollowResult result) {
			// The button is reset from the result's op, but the user's flag and the listener are
			// left untouched.
			followButton.setSelected(result.op == 1);
		}

		@Override
		public void onError(int errno) {
			// A failure only shows a toast; the button keeps its current state.
			ToastUtils.showToastRes(context, R.string.operation_failed);
		}
		
	}
	
}
