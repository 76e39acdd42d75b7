/*
 * Builds the VIP "mine" page: a profile header with avatar, birthday, star sign, district and
 * glamour, the star-coin and credit balances, and menu panels that open other activities. After
 * the view exists, onActivityCreated casts the host activity to LoadListener and
 * ImageWorkerWrapper, passes this fragment to host.onProgress, and then loads or rebinds the
 * profile. onDestroyView cancels the tasks and passes the fragment to host.onSuccess. onResume
 * refetches wealth every time, but refetches the profile only when the last request started at
 * least 250 seconds earlier. Binding the profile details starts a region lookup that fills the
 * district text, and hint badges follow the flag maps delivered through the TabFlagsObserver
 * callbacks.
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
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.norrirex.shaishai.R;
import com.norrirex.shaishai.entity.ApiResult;
import com.norrirex.shaishai.entity.User;
import com.norrirex.shaishai.entity.UserEx;
import com.norrirex.shaishai.entity.UserProfile;
import com.norrirex.shaishai.entity.Wealth;
import com.norrirex.shaishai.model.config.RegionQueryTask;
import com.norrirex.shaishai.model.gift.WealthTask;
import com.norrirex.shaishai.model.user.GetVipTask;
import com.norrirex.shaishai.session.AppPrefs;
import com.norrirex.shaishai.ui.feed.waterfall.VipMemedaPhotoAlbumActivity;
import com.norrirex.shaishai.ui.hold.TabFlagsObserver;
import com.norrirex.shaishai.ui.idrequest.VipIDRequestActivity;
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

public class VipMineFragment extends Fragment implements TabFlagsObserver {
	
	// Widgets
	private ViewGroup profilePanel;
	private ViewGroup idRequestPanel;
	private ViewGroup dailyTaskPanel;
	private ImageView dailyTaskHint;
	private ImageView idPhotoHint;
	private ViewGroup matrixItemPanel;
	private ViewGroup memedaPanel;
	private ViewGroup privateMessagePanel;
	private ViewGroup followingPanel;
	private ViewGroup settingPanel;
	private ViewGroup switchCenterPanel;
	
	// Profile views
	private ImageView avatarView;
	private TextView nameText;
	private TextView birthdayText;
	private TextView starSignText;
	private TextView districtText;
	private TextView starcoinText;
	private TextView creditText;
	private ImageButton rechargeButton;
	private HorizontalProgressBar glamourBar;
	private TextView glamourText;
	private ImageView tuhaoIcon;
	
	// Data
	private int avatarSize;
	/**
	 * The host activity, cast in onActivityCreated; onProgress and onSuccess are called on it with
	 * this fragment at view setup and at view teardown.
	 */
	private LoadListener<TabFlagsObserver> host;
	/**
	 * 0 means never loaded, so the first onResume always fetches the profile.
	 */
	private long lastLoadTime = 0;
	/**
	 * Flags read by updateHintVisibility: key 8 drives the ID photo hint and key 16 the daily task
	 * hint. A non-empty map from onFlagsReplaced becomes this field itself, so later merges write
	 * into that caller's map.
	 */
	@SuppressLint("UseSparseArrays")
	private Map<Integer, Boolean> visibilityMap = new HashMap<Integer, Boolean>();
	
	private UserProfile userProfile;
	private Wealth wealth;
	
	// Manager
	private ImageWorker imageLoader;
	private MenuClickListener menuClickListener;

	/* internal */
	
	private ProfileListener profileListener;
	private MineWealthListener mineWealthListener;
	private RegionListener regionListener;
	/**
	 * Set only when the parent fragment implements TabSelectListener; it stays null otherwise.
	 */
	TabSelectListener hostFragment;

	/* async-tasks */
	
	private GetVipTask profileTask;
	private WealthTask wealthTask;
	private RegionQueryTask regionTask;

	// Lifecycle methods
	
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// Created once per fragment instance, so they outlive view recreation and are reused by
		// each new task.
		profileListener = new ProfileListener();
		mineWealthListener = new MineWealthListener();
		// Pixel size passed to ImageHelper.loadAvatar when the avatar is bound.
		avatarSize = getResources().getDimensionPixelSize(R.dimen.mine_user_avatar_size);
		
		menuClickListener = new MenuClickListener();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.hold_mine_vip, container, false);
		profilePanel = (ViewGroup) rootView.findViewById(R.id.panel_mine_vip_profile);
		idRequestPanel = (ViewGroup) rootView.findViewById(R.id.panel_mine_vip_idrequest);
		dailyTaskPanel = (ViewGroup) rootView.findViewById(R.id.panel_mine_vip_daily_task);
		matrixItemPanel = (ViewGroup) rootView.findViewById(R.id.panel_mine_vip_matrix_item);
		memedaPanel = (ViewGroup) rootView.findViewById(R.id.panel_mine_vip_memeda);
		privateMessagePanel = (ViewGroup) rootView.findViewById(R.id.panel_mine_vip_private_message);
		followingPanel = (ViewGroup) rootView.findViewById(R.id.panel_mine_vip_following);
		settingPanel = (ViewGroup) rootView.findViewById(R.id.panel_mine_vip_setting);
		idPhotoHint = (ImageView) rootView.findViewById(R.id.image_mine_vip_idphoto_hint);
		dailyTaskHint = (ImageView) rootView.findViewById(R.id.image_mine_vip_daily_task_hint);
		
		// Profile container
		avatarView = (ImageView) rootView.findViewById(R.id.image_mine_vip_avatar);
		tuhaoIcon = (ImageView) rootView.findViewById(R.id.image_mine_tuhao_icon);
		nameText = (TextView) rootView.findViewById(R.id.text_mine_vip_name);
		birthdayText = (TextView) rootView.findViewById(R.id.text_mine_vip_birthday);
		starSignText = (TextView) rootView.findViewById(R.id.text_mine_vip_star_sign);
		districtText = (TextView) rootView.findViewById(R.id.text_mine_vip_district);
		starcoinText = (TextView) rootView.findViewById(R.id.text_mine_vip_starcoin_count);
		creditText = (TextView) rootView.findViewById(R.id.text_mine_vip_credit_count);
		rechargeButton = (ImageButton) rootView.findViewById(R.id.imagebtn_mine_vip_recharge);
		glamourBar = (HorizontalProgressBar) rootView.findViewById(R.id.progressbar_mine_vip_glamour);
		glamourText = (TextView) rootView.findViewById(R.id.text_mine_vip_glamour);
		
		switchCenterPanel = (ViewGroup) rootView.findViewById(R.id.panel_mine_vip_switch_center);
		
		bindClickListeners();
		return rootView;
	}
	
	private void bindClickListeners() {
		profilePanel.setOnClickListener(menuClickListener);
		idRequestPanel.setOnClickListener(menuClickListener);
		dailyTaskPanel.setOnClickListener(menuClickListener);
		matrixItemPanel.setOnClickListener(menuClickListener);
		memedaPanel.setOnClickListener(menuClickListener);
		privateMessagePanel.setOnClickListener(menuClickListener);
		followingPanel.setOnClickListener(menuClickListener);
		settingPanel.setOnClickListener(menuClickListener);
		
		// These two get their own listeners built with this fragment; the other panels share
		// menuClickListener, which dispatches on view id.
		switchCenterPanel.setOnClickListener(new VipMineBuyClickListener(this));
		rechargeButton.setOnClickListener(new VipMineRechargeClickListener(this));
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		
		FragmentActivity activity = getActivity();
		try {
			// At runtime only the LoadListener and ImageWorkerWrapper interfaces are checked, not
			// the generic type argument; a failed cast is rethrown with the activity in the
			// message.
			host = (LoadListener<TabFlagsObserver>) activity;
			imageLoader = ((ImageWorkerWrapper) activity).getImageWorker();
		} catch (ClassCastException e) {
			throw new ClassCastException(activity.toString() +
					" must implement interface ImageWorkerWrapper and ObservableProxy<NewMsgObserver>");
		}
		host.onProgress(this);
		
		Fragment parentFragment = getParentFragment();
		if (parentFragment != null && parentFragment instanceof TabSelectListener) {
			hostFragment = (TabSelectListener) parentFragment;
		}
		
		// A profile kept from an earlier view is rebound without a request. Otherwise loadProfile
		// sets lastLoadTime, so the onResume that follows skips a second fetch.
		if (userProfile == null) {
			loadProfile();
		} else {
			refreshProfile();
		}
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Any result carrying data replaces the profile with its extra_user_profile, which may be
		// null; refreshProfile then leaves the views unchanged.
		if (data != null) {
			userProfile = data.getParcelableExtra("extra_user_profile");
			refreshProfile();
		}
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// Wealth is refetched on each resume so the balances reflect changes made while the
		// fragment was paused; the previous task is cancelled first.
		TaskUtil.cancel(wealthTask);
		wealthTask = new WealthTask(getActivity(), mineWealthListener);
		wealthTask.execute();
		
		// 距上次加载超过250秒才重新加载
		if (System.currentTimeMillis() - lastLoadTime >= 250000L) {
			// Example: a request started at t and a resume at t + 240000 ms gives 240000, below
			// the threshold, so nothing is fetched; from t + 250000 ms on it fetches again.
			loadProfile();
		}
	}
	
	@Override
	public void onDestroyView() {
		super.onDestroyView();
		
		// All three tasks are cancelled with the view because their callbacks write into this
		// view's widgets.
		TaskUtil.cancel(profileTask);
		TaskUtil.cancel(wealthTask);
		TaskUtil.cancel(regionTask);
		host.onSuccess(this);
	}

	@Override
	public void onFlagsReplaced(Map<Integer, Boolean> flags) {
		// Read on every call, so a change to the pref shows up with the next flags delivery.
		boolean daily = AppPrefs.isWatchDailyTaskActive();
		if (flags != null && !flags.isEmpty()) {
			// Only a non-empty map replaces the stored flags. A null or empty one leaves
			// visibilityMap and the ID photo hint as they were and sets the daily hint from the
			// pref alone.
			visibilityMap = flags;
			updateHintVisibility(daily);
		} else {
			if (daily) {
				dailyTaskHint.setVisibility(View.VISIBLE);
				return;
			}
			dailyTaskHint.setVisibility(View.GONE);
		}
	}
	
	@Override
	public void onFlagsMerged(Map<Integer, Boolean> flags) {
		if (flags != null) {
			// Incoming entries overwrite the same keys, and keys absent from the incoming map keep
			// their earlier values; the hints are recomputed even when flags is null.
			for (Map.Entry<Integer, Boolean> entry : flags.entrySet()) {
				visibilityMap.put(entry.getKey(), entry.getValue());
			}
		}
		updateHintVisibility(AppPrefs.isWatchDailyTaskActive());
	}
	
	private void loadProfile() {
		TaskUtil.cancel(profileTask);
		profileTask = new GetVipTask(getActivity(), profileListener);
		profileTask.execute();
		// The timestamp is taken when the request starts, not when it succeeds, so a failed
		// request still defers the next onResume fetch by 250 seconds.
		lastLoadTime = System.currentTimeMillis();
	}
	
	private void updateHintVisibility(boolean daily) {
		if (visibilityMap == null) {
			return;
		}
		
		Boolean showIDRequest = visibilityMap.get(8);
		// A null or false entry hides the hint.
		if (showIDRequest == Boolean.TRUE) {
			idPhotoHint.setVisibility(View.VISIBLE);
		} else {
			idPhotoHint.setVisibility(View.GONE);
		}
		
		Boolean checkinAvailable = visibilityMap.get(16);
		// The daily hint shows when either the flag is true or the daily task pref is active.
		if (checkinAvailable == Boolean.TRUE || daily) {
			dailyTaskHint.setVisibility(View.VISIBLE);
		} else {
			dailyTaskHint.setVisibility(View.GONE);
		}
	}
	
	private void refreshProfile() {
		if (userProfile != null) {
			bindUser(userProfile.getUser());
			bindProfileDetails(userProfile.getUserEx());
		}
	}
	
	private void bindUser(User user) {
		if (user != null) {
			ImageHelper.loadAvatar(imageLoader, avatarView, user, avatarSize);
			nameText.setText(user.getName());
			
			User.VipCounter counter = user.getVipcounter();
			if (counter != null) {
				// Glamour is shown rounded and mapped onto the bar as a fraction of 100000, capped
				// at 1: 25000 gives 0.25 and 150000 gives 1.0.
				glamourText.setText("" + Math.round(counter.getGlamour()));
				glamourBar.setProgress(Math.min(1.0F, counter.getGlamour() / 100000.0F));
				// The icon is visible only while getTuhaottl is positive.
				tuhaoIcon.setVisibility(counter.getTuhaottl() > 0 ? View.VISIBLE : View.GONE);
			}
			
			// The switch-center panel is shown only for users whose isModel is true.
			if (user.isModel()) {
				switchCenterPanel.setVisibility(View.VISIBLE);
			} else {
				switchCenterPanel.setVisibility(View.GONE);
			}
		}
	}
	
	private void bindProfileDetails(UserEx userEx) {
		if (userEx != null) {
			String birthdayValue;
			String starSignValue;
			String birthday = userEx.getBirthday();
			// An empty birthday or the value 1900-01-01 both count as unset, and the star sign is
			// then shown as unset too.
			if (TextUtils.isEmpty(birthday) || TextUtils.equals(birthday, "1900-01-01")) {
				birthdayValue = "未设置";
				starSignValue = "未设置";
			} else {
				Date date = DateUtils.parseDate(birthday);
				birthdayValue = DateUtils.formatMonthDay(date);
				starSignValue = StarSignUtil.getStarSign(date);
			}
			birthdayText.setText(birthdayValue);
			starSignText.setText(starSignValue);
			
			final int province = userEx.getProvince();
			final int city = userEx.getCity();
			// The region request runs only when both codes are positive; otherwise the district is
			// shown as unset at once, with no request.
			if (province > 0 && city > 0) {
				// Any earlier region request is cancelled before a new one starts, since each
				// profile refresh can start one.
				TaskUtil.cancel(regionTask);
				if (regionListener == null) {
					regionListener = new RegionListener();
				}
				RegionQueryTask.RegionQueryParams params = new RegionQueryTask.RegionQueryParams();
				params.provinceCode = province;
				params.cityCode = city;
				regionTask = new RegionQueryTask(getActivity(), regionListener);
				regionTask.execute(params);
			} else {
				districtText.setText("未设置");
			}
		}
	}
	
	/* Listeners */

	private class MenuClickListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			// The profile, memeda and item panels do nothing until a profile has loaded; the other
			// panels always open their screen.
			switch (v.getId()) {
			case R.id.panel_mine_vip_profile:
				if (userProfile != null) {
					Intent intent = new Intent(getActivity(), UserProfileActivity.class);
					intent.putExtra("extra_user_profile", userProfile);
					// Started from the parent fragment with request code 1, so the result reaches
					// the parent fragment's onActivityResult.
					getParentFragment().startActivityForResult(intent, 1);
				}
				break;
			case R.id.panel_mine_vip_idrequest:
				{
					Intent intent = new Intent(getActivity(), VipIDRequestActivity.class);
					startActivity(intent);
				}
				break;
			case R.id.panel_mine_vip_daily_task:
				{
					Intent intent = new Intent(getActivity(), DailyTaskActivity.class);
					startActivity(intent);
				}
				break;
			case R.id.panel_mine_vip_memeda:
				if (userProfile != null && userProfile.getUser() != null) {
					Intent intent = new Intent(getActivity(), VipMemedaPhotoAlbumActivity.class);
					intent.putExtra("extra_user", userProfile.getUser());
					startActivity(intent);
				}
				break;
			case R.id.panel_mine_vip_matrix_item:
				if (userProfile != null && userProfile.getUser() != null) {
					Intent intent = new Intent(getActivity(), VipAccountActivity.class);
					// Passes the last fetched wealth, which may be null; VipAccountActivity then
					// fetches its own.
					intent.putExtra("extra_wealth", wealth);
					startActivity(intent);
				}
				break;
			case R.id.panel_mine_vip_private_message:
				{
					Intent intent = new Intent(getActivity(), ConversationActivity.class);
					startActivity(intent);
				}
				break;
			case R.id.panel_mine_vip_following:
				{
					Intent intent = new Intent(getActivity(), FollowingActivity.class);
					startActivity(intent);
				}
				break;
			case R.id.panel_mine_vip_setting:
				{
					Intent intent = new Intent(getActivity(), SettingActivity.class);
					startActivity(intent);
				}
				break;
			}
		}
	}
	
	private class ProfileListener extends WeakCallbackTask.SimpleCallback<ApiResult<UserProfile>> {

		@Override
		public void onSuccess(ApiResult<UserProfile> result) {
			// On failure the previous profile and its bound views stay as they were.
			if (result == null || result.getErrno() != 0) {
				return;
			}
			userProfile = result.getData();
			refreshProfile();
		}
	}
	
	private class MineWealthListener extends WeakCallbackTask.SimpleCallback<ApiResult<Wealth>> {

		@Override
		public void onSuccess(ApiResult<Wealth> result) {
			if (result == null || result.getErrno() != 0) {
				return;
			}
			// The field takes the data even when it is null, so the item screen then receives
			// null; the texts change only for non-null data.
			wealth = result.getData();
			if (wealth != null) {
				starcoinText.setText("" + wealth.getStarcoin());
				creditText.setText("" + wealth.getCredit());
			}
		}
	}
	
	private class RegionListener implements WeakCallbackTask.ResultCallback<ApiResult<RegionQueryTask.RegionInfo>> {

		@Override
		public void onSuccess(ApiResult<RegionQueryTask.RegionInfo> result) {
			if (result == null || result.getErrno() != 0) {
				districtText.setText("未设置");
				return;
			}
			RegionQueryTask.RegionInfo info = result.getData();
			if (info == null) {
				districtText.setText("未设置");
				return;
			}
			// The province and city names are joined with no separator.
			districtText.setText(info.provinceName + info.cityName);
		}

		@Override
		public void onCancelled(ApiResult<RegionQueryTask.RegionInfo> result) {
			// A cancelled lookup also resets the district to unset.
			districtText.setText("未设置");
		}
	}
}
