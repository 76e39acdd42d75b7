/*
 * A list row that shows one ranked user: avatar, name, a rank badge, rank name, rounded score, a
 * capped flower count and a follow toggle. Each constructor calls init, which reads the badge
 * sizes, inflates the row into this frame, wires the child views, takes the image worker from the
 * hosting context and attaches click listeners. While the row is attached to a window it observes
 * the shared MatrixItemRefreshManager singleton for flower counts and asks it for a refresh.
 * bindUser must run before a follow click, because the follow listener reads the bound user. A
 * follow click runs FollowTask and FollowCallback syncs the button; FlowerSendCallback updates the
 * manager and pulses the flower icon when a flower send succeeds.
 */
package com.norrirex.shaishai.ui.feed.rank;

import android.content.Context;
import android.content.res.Resources;
import android.util.AttributeSet;
import android.util.SparseIntArray;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.CycleInterpolator;
import android.view.animation.ScaleAnimation;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.norrirex.shaishai.R;
import com.norrirex.shaishai.entity.ApiResult;
import com.norrirex.shaishai.entity.HoldItem;
import com.norrirex.shaishai.entity.User;
import com.norrirex.shaishai.model.follow.FollowTask;
import com.norrirex.shaishai.model.gift.SendFlowerTask;
import com.norrirex.shaishai.model.gift.SendFlowerTask.SendFlowerResult;
import com.norrirex.shaishai.ui.comp.matrixitem.MatrixItemRefreshManager;
import com.norrirex.shaishai.ui.comp.snstext.SnsTextView;
import com.norrirex.shaishai.ui.user.center.CenterType;
import com.norrirex.shaishai.util.ImageHelper;
import com.norrirex.shaishai.util.ToastUtils;
import com.jaldezo.toolkit.util.WeakCallbackTask;
import com.jaldezo.toolkit.util.image.ImageWorker;
import com.jaldezo.toolkit.util.image.ImageWorkerWrapper;

public class ModelRankListItemView extends FrameLayout {

  public ModelRankListItemView(Context context) {
    super(context);
    init(context, null);
  }

  public ModelRankListItemView(Context context, AttributeSet attrs) {
    super(context, attrs);
    init(context, attrs);
  }

  public ModelRankListItemView(Context context, AttributeSet attrs,
      int defStyle) {
    super(context, attrs, defStyle);
    init(context, attrs);
  }

  /**
   * Sets context first because bindImageWorker casts it. The four pixel sizes are read once here
   * and reused by every setRank call. The layout is inflated with attachToRoot true, so the
   * returned view is this frame and the lookups below find the inflated children.
   */
  private void init(Context context, AttributeSet attrs) {
    this.context = context;
    resources = context.getResources();
    topRankTextSize = resources
        .getDimensionPixelSize(R.dimen.ranklist_top10_ranknumber_text_size);
    topRankBgSize = resources
        .getDimensionPixelSize(R.dimen.ranklist_top10_ranknumber_bg_size);
    commonRankTextSize = resources
        .getDimensionPixelSize(R.dimen.ranklist_common_ranknumber_text_size);
    commonRankBgSize = resources
        .getDimensionPixelSize(R.dimen.ranklist_common_ranknumber_bg_size);

    LayoutInflater inflater = LayoutInflater.from(context);
    View view = inflater.inflate(R.layout.model_ranklist_item, this, true);

    avatarView = (ImageView) view
        .findViewById(R.id.image_model_ranklist_item_model_avatar);
    nameView = (SnsTextView) view
        .findViewById(R.id.text_model_ranklist_item_model_name);
    rankNameView = (TextView) view
        .findViewById(R.id.text_model_ranklist_item_rankname);
    scoreView = (TextView) view
        .findViewById(R.id.text_model_ranklist_item_rankscore);
    flowerPanel = (ViewGroup) view
        .findViewById(R.id.panel_model_ranklist_item_flower);
    flowerIcon = (ImageView) view
        .findViewById(R.id.image_model_ranklist_item_flower);
    flowerCountView = (TextView) view
        .findViewById(R.id.text_model_ranklist_item_flower_count);
    followButton = (ImageButton) view
        .findViewById(R.id.image_model_ranklist_item_follow);
    rankNumberIcon = (ImageView) view
        .findViewById(R.id.image_model_ranklist_item_ranknumber);
    rankNumberPanel = (ViewGroup) view
        .findViewById(R.id.panel_model_ranklist_item_ranknumber);
    rankNumberText = (TextView) view
        .findViewById(R.id.text_model_ranklist_item_ranknumber);

    bindImageWorker();
    bindListeners();
  }

  private void bindListeners() {
    avatarView.setOnClickListener(new ModelRankUserClickListener(this));
    followButton.setOnClickListener(new FollowClickListener());
    flowerPanel.setOnClickListener(new FlowerSendClickListener(this));
  }

  /**
   * The hosting context must implement ImageWorkerWrapper; otherwise the ClassCastException is
   * rethrown with a message naming the context. One FlowerCountListener is created per row so that
   * the same instance can be added on attach and removed on detach.
   */
  private void bindImageWorker() {
    try {
      imageWorker = ((ImageWorkerWrapper) context).getImageWorker();
    } catch (ClassCastException e) {
      throw new ClassCastException(context.toString()
          + " must implment interface of ImageWorkerWrapper");
    }

    flowerManager = MatrixItemRefreshManager.getInstance();
    flowerListener = new FlowerCountListener(this);
  }

  /**
   * Registration here is paired with removeObserver in onDetachedFromWindow using the same
   * listener and context. The refresh request also gives a freshly attached row current counts
   * instead of waiting for the next change.
   */
  @Override
  protected void onAttachedToWindow() {
    super.onAttachedToWindow();
    flowerManager.addObserver(context, flowerListener);
    flowerManager.requestRefresh(new FlowerCountCallback(this));
  }

  @Override
  protected void onDetachedFromWindow() {
    super.onDetachedFromWindow();
    flowerManager.removeObserver(context, flowerListener);
  }

  /**
   * Counts from 0 to 99 are shown as they are, and anything from 100 up is capped. For example, 57
   * shows "57" and 150 shows "99+".
   */
  final void setFlowerCount(int count) {
    if (count < 100) {
      flowerCountView.setText("" + count);
    } else {
      flowerCountView.setText("99+");
    }
  }

  /**
   * The stored user is later read by the follow click listener and written by FollowCallback, so
   * it must not be null. The follow button's selected state mirrors the user's cached follow flag.
   */
  public void bindUser(User user, int position) {
    this.user = user;
    ImageHelper.loadAvatar(imageWorker, avatarView, this.user, position);
    nameView.setUser(this.user, CenterType.MODEL);
    followButton.setSelected(this.user.isHasFollowed());
  }

  /**
   * Holds drawables for positions 1 to 3 only; setRank looks up this table only for positions up
   * to 3.
   */
  private static final SparseIntArray rankIcons = new SparseIntArray();
  static {
    rankIcons.put(1, R.drawable.ranklist_first_rank);
    rankIcons.put(2, R.drawable.ranklist_second_rank);
    rankIcons.put(3, R.drawable.ranklist_third_rank);
  }

  /**
   * Positions fall into three tiers: 1–3 show an icon, 4–10 show the large badge and 11 and up
   * show the small badge. For example, position 7 hides the icon, shows the panel with "7" on
   * ranklist_top_rank_bg and uses topRankBgSize. The score is rounded with Math.round, so 12.5
   * shows "13" and 12.4 shows "12".
   */
  public void setRank(int position, String rankName, double rankScore) {
    if (position <= 3) {
      rankNumberIcon.setVisibility(VISIBLE);
      rankNumberPanel.setVisibility(GONE);
      rankNumberIcon.setImageResource(rankIcons.get(position));
    } else {
      rankNumberIcon.setVisibility(GONE);
      rankNumberPanel.setVisibility(VISIBLE);
      if (position <= 10) {
        rankNumberText.setHeight(topRankBgSize);
        rankNumberText.setMinWidth(topRankBgSize);
        rankNumberText.setTextSize(TypedValue.COMPLEX_UNIT_PX, topRankTextSize);
        rankNumberText.setBackgroundResource(R.drawable.ranklist_top_rank_bg);
      } else {
        rankNumberText.setHeight(commonRankBgSize);
        rankNumberText.setMinWidth(commonRankBgSize);
        rankNumberText.setTextSize(TypedValue.COMPLEX_UNIT_PX,
            commonRankTextSize);
        rankNumberText.setBackgroundResource(R.drawable.ranklist_rank_bg);
      }
      // Note: the padding has added default padding value, we clear it here
      rankNumberText.setIncludeFontPadding(false);
      // This must come after setBackgroundResource, because setting a background can apply the
      // drawable's own padding and would undo the reset.
      rankNumberText.setPadding(0, 0, 0, 0);

      rankNumberText.setText("" + position);
    }

    rankNameView.setText(rankName);
    scoreView.setText("" + Math.round(rankScore));
  }

  /**
   * A single FollowCallback is created lazily and reused for every later click. The op is chosen
   * from the cached flag on the bound user: 2 when it is already followed and 1 otherwise.
   */
  private class FollowClickListener implements View.OnClickListener {
    @Override
    public void onClick(View v) {
      if (followCallback == null) {
        followCallback = new FollowCallback();
      }

      FollowTask.FollowParams params = new FollowTask.FollowParams();
      params.followerId = user.getId();

      // 2 unfollows, 1 follows
      if (user.isHasFollowed()) {
        params.op = 2;
      } else {
        params.op = 1;
      }
      new FollowTask(context, followCallback).execute(params);
    }
  }

  /**
   * onFollowed writes the resulting op back into the bound user, so the next click sends the
   * opposite op. onNotFollowed only resets the button and leaves the user's flag as it was.
   * onError shows a toast and leaves both unchanged.
   */
  private class FollowCallback extends com.norrirex.shaishai.model.follow.FollowCallback {
    @Override
    public void onFollowed(FollowTask.FollowResult result) {
      if (user != null) {
        user.setHasFollowed(result.op == 1);
      }
      followButton.setSelected(result.op == 1);
    }

    @Override
    public void onNotFollowed(FollowTask.FollowResult result) {
      followButton.setSelected(result.op == 1);
    }

    @Override
    public void onError(int errno) {
      ToastUtils.showToastRes(context, R.string.operation_failed);
    }
  }

  /**
   * A null result is ignored. So is errno 0 with no data or no holdFlower, and so is any errno
   * other than 0 or 403. On success, the held flower count and auto time go to the shared manager
   * before the pulse plays.
   */
  class FlowerSendCallback
      extends
      WeakCallbackTask.SimpleCallback<ApiResult<SendFlowerTask.SendFlowerResult>> {
    @Override
    public void onSuccess(final ApiResult<SendFlowerResult> result) {
      if (result == null) {
        return;
      }

      final int errno = result.getErrno();
      if (errno == 0) {
        final SendFlowerResult data = result.getData();
        if (data == null) {
          return;
        }

        final HoldItem holdItem = data.holdFlower;
        if (holdItem == null) {
          return;
        }

        final MatrixItemRefreshManager mgr = MatrixItemRefreshManager
            .getInstance();
        mgr.updateRefreshTime(holdItem.getItemCount(), holdItem.getAutoTime());

        // we indicate the successful dispatching with a animation
        final ScaleAnimation anim = new ScaleAnimation(1.0f, 1.2f, 1.0f, 1.2f,
            ScaleAnimation.RELATIVE_TO_SELF, 0.5f,
            ScaleAnimation.RELATIVE_TO_SELF, 0.5f);

        // One sine cycle over 600 ms drives the scale about the icon's centre through 1.0, 1.2,
        // 1.0, 0.8 and back to 1.0. Because fillAfter is false, the icon keeps its normal size
        // afterwards.
        anim.setInterpolator(new CycleInterpolator(1.0f));
        anim.setDuration(600);
        anim.setFillAfter(false);

        flowerIcon.startAnimation(anim);
      } else if (errno == 403) {
        // not enough flower
        ToastUtils.showToastRes(context,
            R.string.send_gift_flower_not_enough_errmsg);
      }
    }
  }

  /**
   * Package-private, so the listener and callback classes can use it for tasks and toasts.
   */
  Context context;
  // resources
  private Resources resources;

  private int topRankBgSize;
  private int commonRankBgSize;
  private int topRankTextSize;
  private int commonRankTextSize;

  FlowerSendCallback flowerSendCallback;

  /**
   * Created on the first follow click and shared by all later FollowTasks started from this row.
   */
  private FollowCallback followCallback;

  // view elements
  private ImageView avatarView;
  private SnsTextView nameView;
  private TextView rankNameView;
  private TextView scoreView;
  private ViewGroup flowerPanel;
  private ImageView flowerIcon;
  private TextView flowerCountView;
  private ImageButton followButton;
  private ImageView rankNumberIcon;
  private ViewGroup rankNumberPanel;
  private TextView rankNumberText;

  // profile
  User user;

  private ImageWorker imageWorker;

  /**
   * Holds the singleton fetched in bindImageWorker; flowerListener is the one instance passed to
   * both addObserver and removeObserver.
   */
  MatrixItemRefreshManager flowerManager;
  private MatrixItemRefreshManager.RefreshObserver flowerListener;
}
