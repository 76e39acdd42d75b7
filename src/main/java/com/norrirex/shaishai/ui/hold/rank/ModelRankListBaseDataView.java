/*
 * Base row view for the model ranking list. It inflates a layout chosen by the subclass into
 * itself, then shows a user's avatar, name, impresa text and photo counts along with a score bar.
 * setModelData fills the user fields and bindItem fills the score fields, so a row needs both
 * calls before its data is complete. The follow button runs a FollowTask whose FollowHandler
 * updates the button, the bound User and an optional FollowChangedListener, and detaching from the
 * window cancels that task.
 */
package com.norrirex.shaishai.ui.hold.rank;

import android.content.Context;
import android.content.res.Resources;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.norrirex.shaishai.R;
import com.norrirex.shaishai.entity.User;
import com.norrirex.shaishai.model.follow.FollowTask;
import com.norrirex.shaishai.ui.LayoutParamsUtil;
import com.norrirex.shaishai.ui.FollowChangedListener;
import com.norrirex.shaishai.ui.comp.misc.MaskAvatarView;
import com.norrirex.shaishai.ui.comp.snstext.SnsTextView;
import com.norrirex.shaishai.ui.user.center.CenterType;
import com.norrirex.shaishai.util.TaskUtil;
import com.norrirex.shaishai.util.ToastUtils;
import com.jaldezo.toolkit.ui.custom.HorizontalProgressBar;
import com.jaldezo.toolkit.util.image.ImageWorker;
import com.jaldezo.toolkit.util.image.ImageWorkerWrapper;

public abstract class ModelRankListBaseDataView extends RelativeLayout {
	protected Context context;
	protected Resources resources;
	
	/**
	 * Taken from the context, which must implement ImageWorkerWrapper; it stays null in the layout
	 * editor.
	 */
	protected ImageWorker imageLoader;
	protected int avatarSize;
	
	protected User user;
	private FollowHandler followCallback;
	private FollowTask followTask;
	
	private FollowChangedListener followChangedListener;
	
	private MaskAvatarView avatarView;
	private SnsTextView nameView;
	private ImageButton followButton;
	private TextView keyNameView;
	private HorizontalProgressBar scoreBar;
	private TextView scoreValueView;
	private TextView photoCountView;
	private TextView idPhotoCountView;
	private TextView impressView;
	
	private View dividerView;
	
	public ModelRankListBaseDataView(Context context) {
		super(context);
		initView(context, null);
	}
	
	public ModelRankListBaseDataView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context, attrs);
	}
	
	public ModelRankListBaseDataView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		initView(context, attrs);
	}
	
	public void setOnFollowChangedListener(FollowChangedListener listener) {
		this.followChangedListener = listener;
	}
	
	/**
	 * Runs inside the superclass constructor, so when a subclass overrides it, that subclass's own
	 * field initializers have not run yet. A subclass field given an initializer would overwrite
	 * what the override set. getLayoutId() is called here as well, so it must not rely on subclass
	 * state.
	 */
	protected void initView(Context context, AttributeSet attrs) {
		this.context = context;
		this.resources = context.getResources();
		this.avatarSize = resources.getDimensionPixelSize(R.dimen.common_user_avatar_size);
		
		int layoutId = getLayoutId();
		View itemView = LayoutInflater.from(context).inflate(layoutId, this, true);
		
		setBackgroundResource(R.drawable.card_body_offwhite);
		setPadding(0, 0, 0, 0);
		LayoutParamsUtil.setMatchWidthWrapHeight(this);
		
		avatarView                   = (MaskAvatarView) itemView.findViewById(R.id.maskimage_model_ranklist_model_avatar);
		nameView                     = (SnsTextView) itemView.findViewById(R.id.text_model_ranklist_model_name);
		followButton                 = (ImageButton) itemView.findViewById(R.id.imagebtn_model_ranklist_follow);
		keyNameView                  = (TextView) itemView.findViewById(R.id.text_model_ranklist_key_name);
		scoreBar                     = (HorizontalProgressBar) itemView.findViewById(R.id.progressbar_model_ranklist_key_score);
		scoreValueView               = (TextView) itemView.findViewById(R.id.text_model_ranklist_score_value);
		photoCountView               = (TextView) itemView.findViewById(R.id.text_model_ranklist_photo_count);
		idPhotoCountView             = (TextView) itemView.findViewById(R.id.text_model_ranklist_idphoto_count);
		impressView                  = (TextView) itemView.findViewById(R.id.text_model_ranklist_model_impresa);
		
		dividerView                  = itemView.findViewById(R.id.view_model_ranklist_item_divider);
		
		// Skipped in the layout editor. Elsewhere, a context that lacks ImageWorkerWrapper makes
		// construction fail with a ClassCastException.
		if (!isInEditMode()) {
			followButton.setOnClickListener(new FollowClickListener());
			try {
				imageLoader = ((ImageWorkerWrapper)context).getImageWorker();
			} catch (ClassCastException ex) {
				throw new ClassCastException(context.toString() + " must implment interface of ImageWorkerWrapper");
			}
		}
	}
	
	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		// The follow task is tied to this view's lifetime, so leaving the window cancels it
		// through TaskUtil.
		TaskUtil.cancel(followTask);
	}
	
	/**
	 * Precondition: user must be non-null, because its getters are called directly. An empty or
	 * null impresa hides the line with GONE so the row shrinks, and a missing ModelCounter shows 0
	 * for both counts.
	 */
	public void setModelData(User user) {
		this.user = user;
		avatarView.setImageLoader(imageLoader, avatarSize);
		avatarView.setUser(this.user, CenterType.MODEL);
		nameView.setUser(this.user, CenterType.MODEL);
		
		String impresa = this.user.getImpresa();
		if (!TextUtils.isEmpty(impresa)) {
			impressView.setText(impresa);
			impressView.setVisibility(View.VISIBLE);
		} else {
			impressView.setText("");
			impressView.setVisibility(View.GONE);
		}
		
		followButton.setSelected(this.user.isHasFollowed());
		
		User.ModelCounter mcount = user.getModelcounter();
		
		if (mcount == null) {
			photoCountView.setText("0");
			idPhotoCountView.setText("0");
		} else {
			photoCountView.setText(mcount.getPhotoCount() + "");
			idPhotoCountView.setText(mcount.getIdphotoCount() + "");
		}
		
	}
	
	/**
	 * rank is used only by subclass overrides. The text shows denominator rounded to the nearest
	 * whole number (12.5 shows 13, since Math.round rounds half up), while the bar takes the raw
	 * score.
	 */
	public void bindItem(int rank, float score, String displayRateText, double denominator) {
		keyNameView.setText(displayRateText);
		scoreValueView.setText(Math.round(denominator) + "");
		scoreBar.setProgress(score);
	}
	
	/**
	 * A hidden divider uses INVISIBLE, so the row keeps the divider's space. Visibility is changed
	 * only when it differs from the current state.
	 */
	public void setDividerVisible(boolean visible) {
		boolean isVisible = dividerView.getVisibility() == View.VISIBLE;
		if (visible != isVisible) {
			if (visible) {
				dividerView.setVisibility(View.VISIBLE);
			} else {
				dividerView.setVisibility(View.INVISIBLE);
			}
		}
	}
	
	/**
	 * The layout resource inflated into this view; it must contain every id that initView looks
	 * up.
	 */
	protected abstract int getLayoutId();
	
	/**
	 * Sends a follow or an unfollow for the bound user, depending on its current flag.
	 * setModelData must have run first, since user is read directly.
	 */
	private class FollowClickListener implements OnClickListener {
		@Override
		public void onClick(View v) {
			if (followCallback == null) {
				followCallback = new FollowHandler();
			}
			
			FollowTask.FollowParams params = new FollowTask.FollowParams();
			params.followerId = user.getId();
			// 2 unfollows an already followed user, 1 follows
			if (user.isHasFollowed()) {
				params.op = 2;
			} else {
				params.op = 1;
			}
			
			TaskUtil.cancel(followTask);
			followTask = new FollowTask(context, followCallback);
			followTask.execute(params);
		}
	}
	
	/**
	 * Receives FollowTask results. On success, the button and the user's flag follow result.op,
	 * where op 1 means the user is now followed. A not-followed result updates only the button,
	 * and an error shows a failure toast and leaves state unchanged.
	 */
	private class FollowHandler extends com.norrirex.shaishai.model.follow.FollowCallback {
		@Override
		public void onFollowed(FollowTask.FollowResult result) {
			if (user != null) {
				user.setHasFollowed(result.op == 1);
			}
			followButton.setSelected(result.op == 1);
			if (followChangedListener != null) {
				// The follow-changed listener receives the user id and the op.
				followChangedListener.onFollowChanged(user.getId(), result.op);
			}
			
		}

		@Override
		public void onNotFollowed(FollowTask.FollowResult result) {
			followButton.setSelected(result.op == 1);
		}

		@Override
		public void onError(int event) {
			ToastUtils.showToastRes(context, R.string.operation_failed);
		}
	}
	
}
