/*
 * Shows a model user's own dashboard: avatar, name, counters, a glamour bar, birthday, star sign
 * and district, an id-request count, the latest gift icon and a daily-task hint, with panels that
 * open other screens. Three async tasks feed it. A profile load fills userProfile, which
 * applyProfile then pushes into the views. A region lookup starts from the profile's province and
 * city codes. An id-request and gift summary is refreshed on every resume. The host activity must
 * implement LoadListener and ImageWorkerWrapper; it takes this fragment as a flags observer in
 * onActivityCreated, flag updates in between drive the daily-task hint, and onDestroyView hands it
 * back. Tasks are cancelled on pause, and lastLoadTime lets onResume start a new profile load only
 * once 250 seconds have passed since the last one began.
 */
package com.norrirex.shaishai.ui.hold.mine;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.norrirex.shaishai.R;
import com.norrirex.shaishai.entity.ApiResult;
import com.norrirex.shaishai.entity.User;
import com.norrirex.shaishai.entity.UserEx;
import com.norrirex.shaishai.entity.UserProfile;
import com.norrirex.shaishai.model.config.RegionQueryTask;
import com.norrirex.shaishai.model.gift.MatrixFactTask;
import com.norrirex.shaishai.model.user.UserProfileTask;
import com.norrirex.shaishai.session.AppPrefs;
import com.norrirex.shaishai.ui.feed.rank.SupporterRankListActivity;
import com.norrirex.shaishai.ui.feed.waterfall.ModelAlbumActivity;
import com.norrirex.shaishai.ui.hold.TabFlagsObserver;
import com.norrirex.shaishai.ui.idrequest.ModelIDRequestActivity;
import com.norrirex.shaishai.ui.profile.UserProfileActivity;
import com.norrirex.shaishai.ui.message.ConversationActivity;
import com.norrirex.shaishai.util.DateUtils;
import com.norrirex.shaishai.util.ImageHelper;
import com.norrirex.shaishai.util.LoadListener;
import com.norrirex.shaishai.util.StarSignUtil;
import com.norrirex.shaishai.util.TaskUtil;
import com.jaldezo.toolkit.ui.custom.HorizontalProgressBar;
import com.jaldezo.toolkit.util.WeakCallbackTask;
import com.jaldezo.toolkit.util.image.ImageWorker;
import com.jaldezo.toolkit.util.image.ImageWorkerWrapper;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public class ModelMineFragment extends Fragment implements TabFlagsObserver {

    // activity
    private LoadListener<TabFlagsObserver> callbackRegistry;
    /**
     * Package-visible and set only in onActivityCreated, and only when the parent fragment
     * implements TabSelectListener; otherwise it keeps its earlier value, null at first.
     */
    TabSelectListener host;
    /**
     * Taken from the host activity in onActivityCreated; bindUser and the gift callback pass it to
     * ImageHelper, so they rely on that step having run.
     */
    private ImageWorker imageWorker;
    // panels
    private ViewGroup profilePanel;
    private ViewGroup idRequestTodoPanel;
    private ViewGroup dailyTaskPanel;
    private ViewGroup giftPanel;
    private ViewGroup followerRankPanel;
    private ViewGroup albumPanel;
    private ViewGroup privateMessagePanel;
    private ViewGroup followingPanel;
    private ViewGroup settingPanel;
    // daily task hint
    private ImageView dailyTaskHintImage;
    // info panel
    private ImageView avatarImage;
    private TextView nameText;
    private TextView birthdayText;
    private TextView starSignText;
    private TextView districtText;
    private TextView flowerCountText;
    private TextView followerCountText;
    private TextView memedaScoreText;
    private HorizontalProgressBar glamourProgressBar;
    private TextView glamourText;
    // id request panel
    private TextView idRequestCountText;
    private ImageView giftImage;
    // switch to Center       
    private ViewGroup switchCenterPanel;
    // listener
    private PanelClickListener clickListener;
    // async task & callback
    private ProfileLoadCallback profileCallback;
    private LocationCallback locationCallback;
    private IdRequestCallback idRequestCallback;
    private RegionQueryTask locationLoadTask;
    private UserProfileTask profileLoadTask;
    private MatrixFactTask idRequestLoadTask;
    // data
    private UserProfile userProfile;
    /**
     * Wall-clock millis at which the last profile load began; the value 0 makes the next onResume
     * load again.
     */
    private long lastLoadTime = 0;
    /**
     * Pixel sizes read once from dimension resources and handed to ImageHelper with each avatar or
     * gift image load.
     */
    private int avatarSize;
    private int giftIconSize;

    /**
     * Task flags keyed by integer id, replaced by onFlagsReplaced and patched by onFlagsMerged;
     * this class reads only key 16, to decide the daily-task hint.
     */
    @SuppressLint("UseSparseArrays")
    private Map<Integer, Boolean> taskFlags = new HashMap<Integer, Boolean>();

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Only view-independent state is built here; views are found in onCreateView, and data
        // loads wait for onActivityCreated, where the image worker comes from the activity.
        profileCallback = new ProfileLoadCallback();
        idRequestCallback = new IdRequestCallback();
        avatarSize = getResources()
                .getDimensionPixelSize(R.dimen.mine_user_avatar_size);
        giftIconSize = getResources().getDimensionPixelSize(
                R.dimen.mine_model_gift_icon_size);
        clickListener = new PanelClickListener();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        // Inflated without attaching because the container adds the returned view itself; every
        // view field below is looked up again for each new view, so a held profile can be
        // reapplied to it.
        View view = inflater
                .inflate(R.layout.hold_mine_model, container, false);
        // find panels
        profilePanel = (ViewGroup) view
                .findViewById(R.id.panel_mine_model_profile);
        idRequestTodoPanel = (ViewGroup) view
                .findViewById(R.id.panel_mine_model_idrequest_todo);

        dailyTaskPanel = (ViewGroup) view
                .findViewById(R.id.panel_mine_model_daily_task);
        giftPanel = (ViewGroup) view.findViewById(R.id.panel_mine_model_gift);
        followerRankPanel = (ViewGroup) view
                .findViewById(R.id.panel_mine_model_follower_rank);
        albumPanel = (ViewGroup) view.findViewById(R.id.panel_mine_model_album);
        privateMessagePanel = (ViewGroup) view
                .findViewById(R.id.panel_mine_model_private_message);
        followingPanel = (ViewGroup) view
                .findViewById(R.id.panel_mine_model_following);
        settingPanel = (ViewGroup) view
                .findViewById(R.id.panel_mine_model_setting);
        // find daily task hint
        dailyTaskHintImage = (ImageView) view
                .findViewById(R.id.image_mine_model_daily_task_hint);
        // find info panel
        avatarImage = (ImageView) view
                .findViewById(R.id.image_mine_model_avatar);
        nameText = (TextView) view.findViewById(R.id.text_mine_model_name);
        birthdayText = (TextView) view
                .findViewById(R.id.text_mine_model_birthday);
        starSignText = (TextView) view
                .findViewById(R.id.text_mine_model_star_sign);
        districtText = (TextView) view
                .findViewById(R.id.text_mine_model_district);
        flowerCountText = (TextView) view
                .findViewById(R.id.text_mine_model_flower_count);
        followerCountText = (TextView) view
                .findViewById(R.id.text_mine_model_follower_count);
        memedaScoreText = (TextView) view
                .findViewById(R.id.text_mine_model_memeda_score);
        glamourProgressBar = (HorizontalProgressBar) view
                .findViewById(R.id.progressbar_mine_model_glamour);
        glamourText = (TextView) view.findViewById(R.id.text_mine_model_glamour);

        idRequestCountText = (TextView) view
                .findViewById(R.id.text_mine_model_idrequest_count);
        giftImage = (ImageView) view
                .findViewById(R.id.image_mine_model_gift);

        switchCenterPanel = (ViewGroup) view
                .findViewById(R.id.panel_mine_model_switch_center);
        // Must run after all panels are found above, or setOnClickListener would hit null fields.
        bindClickListeners();
        return view;
    }

    private void bindClickListeners() {
        profilePanel.setOnClickListener(clickListener);
        idRequestTodoPanel.setOnClickListener(clickListener);
        dailyTaskPanel.setOnClickListener(clickListener);
        giftPanel.setOnClickListener(clickListener);
        followerRankPanel.setOnClickListener(clickListener);
        albumPanel.setOnClickListener(clickListener);
        privateMessagePanel.setOnClickListener(clickListener);
        followingPanel.setOnClickListener(clickListener);
        settingPanel.setOnClickListener(clickListener);
        // The switch-center panel gets its own listener built with this fragment, not the shared
        // PanelClickListener.
        switchCenterPanel.setOnClickListener(new ModelMineClickListener(this));
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        FragmentActivity activity = getActivity();
        try {
            // The generic argument is not checked at runtime; only the LoadListener interface
            // itself is.
            callbackRegistry = (LoadListener<TabFlagsObserver>) activity;
            imageWorker = ((ImageWorkerWrapper) activity).getImageWorker();
        } catch (ClassCastException e) {
            // A failure on either cast lands here; the rethrow keeps the exception type and adds
            // the activity's string form.
            throw new ClassCastException(activity.toString()
                    + " must implement interface ImageWorkerWrapper "
                    + "and ObservableProxy<NewMsgObserver>");
        }
        // Registers this fragment as a flags observer with the activity. onDestroyView hands it
        // back through onSuccess.
        callbackRegistry.onProgress(this);

        Fragment fragment = getParentFragment();
        if (fragment != null && fragment instanceof TabSelectListener) {
            host = (TabSelectListener) fragment;
        }

        // userProfile outlives the view, so a recreated view is filled from the held profile
        // without a new network load.
        if (userProfile == null) {
            loadProfile();
        } else {
            applyProfile();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any non-null result data replaces the profile, whatever the request or result code; if
        // the extra is absent the profile becomes null and applyProfile leaves the views as they
        // were.
        if (data != null) {
            userProfile = (UserProfile) data
                    .getParcelableExtra("extra_user_profile");
            applyProfile();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The id-request summary is refreshed on every resume, replacing the task started by the
        // previous resume.
        TaskUtil.cancel(idRequestLoadTask);
        idRequestLoadTask = new MatrixFactTask(getActivity(), idRequestCallback);
        idRequestLoadTask.execute();
        // 250000 ms is 250 seconds: a load begun at t=0 is skipped by a resume at t=200000, where
        // the held profile is reapplied instead, and repeated at t=260000. Because
        // onActivityCreated has just stamped lastLoadTime, the first onResume after it takes the
        // else branch and starts no second load.
        if (System.currentTimeMillis() - lastLoadTime >= 250000) {
            loadProfile();
        } else {
            applyProfile();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // All three tasks stop while paused. onResume restarts the id-request and, if stale, the
        // profile load. The region lookup restarts when onResume applies the held profile again.
        cancelTasks();
        // With no profile held, the cancelled load produced nothing, so clearing the time makes
        // the next onResume load at once instead of waiting 250 seconds.
        if (userProfile == null) {
            lastLoadTime = 0;
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The release is tied to the view because the flag callbacks write to dailyTaskHintImage,
        // which belongs to this view.
        callbackRegistry.onSuccess(this);
    }

    @Override
    public void onFlagsReplaced(Map<Integer, Boolean> flags) {
        boolean watchDailyTask = AppPrefs.isWatchDailyTaskActive();
        if (flags == null || flags.isEmpty()) {
            if (watchDailyTask) {
                dailyTaskHintImage.setVisibility(View.VISIBLE);
            } else {
                dailyTaskHintImage.setVisibility(View.GONE);
            }
        } else {
            taskFlags = flags;
            updateDailyTaskHint(watchDailyTask);
        }
    }

    @Override
    public void onFlagsMerged(Map<Integer, Boolean> flags) {
        // A null map adds nothing but the hint is still recomputed, so a change in the watch
        // preference shows; for a key already present the incoming value wins.
        if (flags != null) {
            for (Map.Entry<Integer, Boolean> entry : flags.entrySet()) {
                taskFlags.put(entry.getKey(), entry.getValue());
            }
        }
        updateDailyTaskHint(AppPrefs.isWatchDailyTaskActive());
    }

    /**
     * Called from onActivityCreated when no profile is held, and from onResume once 250 seconds
     * have passed since the last start; any running profile load is cancelled before the new one
     * starts.
     */
    private void loadProfile() {
        TaskUtil.cancel(profileLoadTask);
        profileLoadTask = new UserProfileTask(getActivity(), profileCallback);
        profileLoadTask.execute();
        // The timestamp is taken when the load starts, not when it finishes. A failed load, or a
        // cancelled one while a profile is held, still postpones the next reload from onResume.
        lastLoadTime = System.currentTimeMillis();
    }

    /**
     * The hint shows when key 16 maps to TRUE or the watch preference is on. A missing key reads
     * as null, so the preference alone decides. Example: {16=false} with the preference off hides
     * it, while {16=true} shows it either way.
     */
    private void updateDailyTaskHint(boolean watchDailyTask) {
        if (taskFlags != null) {
            Boolean hintFlag = taskFlags.get(16);
            if (hintFlag == Boolean.TRUE || watchDailyTask) {
                dailyTaskHintImage.setVisibility(View.VISIBLE);
            } else {
                dailyTaskHintImage.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Does nothing until a profile is held. Each call rebinds every profile view and, through
     * bindUserDetails, starts a fresh region lookup.
     */
    private void applyProfile() {
        if (userProfile != null) {
            bindUser(userProfile.getUser());
            bindUserDetails(userProfile.getUserEx());
        }
    }

    private void bindUser(User user) {
        if (user != null) {
            ImageHelper.loadAvatar(imageWorker, avatarImage, user, avatarSize);
            nameText.setText(user.getName());
            User.ModelCounter modelCounter = user.getModelcounter();
            // Without counters, the flower, follower, score and glamour views keep whatever they
            // showed before.
            if (modelCounter != null) {
                flowerCountText.setText("" + modelCounter.getFlowerCount());
                followerCountText.setText("" + modelCounter.getFollowerCount());
                memedaScoreText.setText("" + modelCounter.getMemedaScore());
                // Glamour is shown rounded, and the bar fills to glamour divided by 100000, capped
                // at 1. Example: 24999.6 shows 25000 and fills about 0.25 of the bar, while 150000
                // fills all of it.
                glamourText.setText("" + Math.round(modelCounter.getGlamour()));
                glamourProgressBar.setProgress(Math.min(1.0F,
                        modelCounter.getGlamour() / 100000.0F));
            }
        }
    }

    private void bindUserDetails(UserEx userEx) {
        if (userEx != null) {
            String birthday = userEx.getBirthday();
            String birthdayStr, starSignStr;
            // An empty birthday and the value 1900-01-01 both count as unset; the birthday and
            // star sign views then show the same fixed text that the district view uses when
            // unset.
            if (TextUtils.isEmpty(birthday)
                    || TextUtils.equals(birthday, "1900-01-01")) {
                birthdayStr = "\u672a\u8bbe\u7f6e";
                starSignStr = "\u672a\u8bbe\u7f6e";
            } else {
                // The date is parsed once and reused for both the month-day text and the star
                // sign.
                Date birthdayDate = DateUtils.parseDate(birthday);
                birthdayStr = DateUtils.formatMonthDay(birthdayDate);
                starSignStr = StarSignUtil.getStarSign(birthdayDate);
            }
            birthdayText.setText(birthdayStr);
            starSignText.setText(starSignStr);

            int provinceCode = userEx.getProvince();
            int cityCode = userEx.getCity();
            // Both codes must be positive for a lookup. Example: province 11 with city 0 skips the
            // task and shows the unset text at once. Otherwise the district view keeps its old
            // text until LocationCallback answers.
            if (provinceCode > 0 && cityCode > 0) {
                // Any lookup started by an earlier apply is cancelled before the one for the
                // current codes starts.
                TaskUtil.cancel(locationLoadTask);
                if (locationCallback == null) {
                    locationCallback = new LocationCallback();
                }
                RegionQueryTask.RegionQueryParams params = new RegionQueryTask.RegionQueryParams();
                params.provinceCode = provinceCode;
                params.cityCode = cityCode;
                locationLoadTask = new RegionQueryTask(getActivity(),
                        locationCallback);
                locationLoadTask.execute(params);
            } else {
                districtText.setText("\u672a\u8bbe\u7f6e");
            }
        }
    }

    private void cancelTasks() {
        TaskUtil.cancel(locationLoadTask);
        TaskUtil.cancel(profileLoadTask);
        TaskUtil.cancel(idRequestLoadTask);
    }

    /**
     * One listener serves nine panels and dispatches on view id. The profile, follower-rank and
     * album panels do nothing until a profile is loaded. The others open their screens whether or
     * not a profile is held.
     */
    private class PanelClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            Intent intent;
            switch (v.getId()) {
                case R.id.panel_mine_model_profile:
                    if (userProfile == null) {
                        break;
                    }
                    intent = new Intent(getActivity(), UserProfileActivity.class);
                    intent.putExtra("extra_user_profile", userProfile);
                    // Started through the parent fragment with request code 1, under the same
                    // extra key that onActivityResult reads back.
                    getParentFragment().startActivityForResult(intent, 1);
                    break;
                case R.id.panel_mine_model_idrequest_todo:
                    intent = new Intent(getActivity(), ModelIDRequestActivity.class);
                    startActivity(intent);
                    break;
                case R.id.panel_mine_model_daily_task:
                    intent = new Intent(getActivity(), DailyTaskActivity.class);
                    startActivity(intent);
                    break;
                case R.id.panel_mine_model_gift:
                    intent = new Intent(getActivity(), ModelAccountActivity.class);
                    // Unlike the profile panel, this one opens before any profile is loaded and
                    // then passes a null extra; it also goes through the parent fragment, with
                    // request code 2.
                    intent.putExtra("extra_user_profile", userProfile);
                    getParentFragment().startActivityForResult(intent, 2);
                    break;
                case R.id.panel_mine_model_follower_rank:
                    // The rank and album screens take the user object, so both check for the
                    // profile and for its user.
                    if(userProfile != null && userProfile.getUser() != null) {
	                    intent = new Intent(getActivity(), SupporterRankListActivity.class);
	                    intent.putExtra("extra_model", userProfile.getUser());
	                    startActivity(intent);
                    }
                    break;
                case R.id.panel_mine_model_album:
                    if(userProfile != null && userProfile.getUser() != null) {
                        // album
                        intent = new Intent(getActivity(), ModelAlbumActivity.class);
                        intent.putExtra("extra_user", userProfile.getUser());
                        startActivity(intent);
                    }
                    break;
                case R.id.panel_mine_model_private_message:
                    intent = new Intent(getActivity(), ConversationActivity.class);
                    startActivity(intent);
                    break;
                case R.id.panel_mine_model_following:
                    intent = new Intent(getActivity(), FollowingActivity.class);
                    startActivity(intent);
                    break;
                case R.id.panel_mine_model_setting:
                    intent = new Intent(getActivity(), SettingActivity.class);
                    startActivity(intent);
                    break;
            }
        }
    }

    /**
     * A null result or a non-zero errno keeps the held profile and the views. An errno of 0 with
     * null data clears the held profile, and applyProfile then leaves the views as they were.
     */
    private class ProfileLoadCallback extends
            WeakCallbackTask.SimpleCallback<ApiResult<UserProfile>> {

        @Override
        public void onSuccess(ApiResult<UserProfile> apiResult) {
            if (apiResult != null && apiResult.getErrno() == 0) {
                userProfile = apiResult.getData();
                applyProfile();
            }
        }

    }

    /**
     * Province and city names are joined with no separator. A null result, an error code, missing
     * region data or a cancelled lookup each show the unset text instead.
     */
    private class LocationCallback implements
            WeakCallbackTask.ResultCallback<ApiResult<RegionQueryTask.RegionInfo>> {

        @Override
        public void onSuccess(ApiResult<RegionQueryTask.RegionInfo> apiResult) {
            if (apiResult != null && apiResult.getErrno() == 0) {
                RegionQueryTask.RegionInfo regionInfo = apiResult.getData();
                if (regionInfo != null) {
                    districtText.setText(regionInfo.provinceName + regionInfo.cityName);
                    return;
                }
            }
            districtText.setText("\u672a\u8bbe\u7f6e");
        }

        @Override
        public void onCancelled(ApiResult<RegionQueryTask.RegionInfo> apiResult) {
            districtText.setText("\u672a\u8bbe\u7f6e");
        }

    }

    /**
     * Fills in the id-request count and the latest gift icon, and hides the icon when the summary
     * has no latest gift. A null result or an error code leaves both views untouched.
     */
    private class IdRequestCallback implements
            WeakCallbackTask.ResultCallback<ApiResult<MatrixFactTask.MatrixFact>> {

        @Override
        public void onSuccess(ApiResult<MatrixFactTask.MatrixFact> apiResult) {
            if (apiResult != null && apiResult.getErrno() == 0) {
                MatrixFactTask.MatrixFact matrixFact = apiResult.getData();
                if (matrixFact != null) {
                    idRequestCountText.setText("" + matrixFact.idrequestcount);
                    if(matrixFact.latestgift == null){
                        giftImage.setVisibility(View.GONE);
                    }else{
                        giftImage.setVisibility(View.VISIBLE);
                        ImageHelper.loadGift(imageWorker, giftImage,
                                matrixFact.latestgift, giftIconSize);
                    }
                }
            }
        }

        /**
         * Does nothing on cancellation, so the count and the gift icon keep their last values.
         */
        @Override
        public void onCancelled(ApiResult<MatrixFactTask.MatrixFact> apiResult) {

        }

    }

}
