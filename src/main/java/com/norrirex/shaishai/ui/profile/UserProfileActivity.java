/*
 * Shows and edits the user's profile. The UserProfile comes from the launching intent or from
 * saved state, each row's click listener opens an editor for result, and onActivityResult merges
 * the returned values into userProfile and the matching view. Region-name lookups, birthday saves
 * and mobile unbinding run as tasks whose callbacks update the same views; onDestroy cancels all
 * three. The possibly changed profile is saved across recreation and handed back to the caller on
 * back press.
 */
package com.norrirex.shaishai.ui.profile;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.norrirex.shaishai.R;
import com.norrirex.shaishai.entity.ApiResult;
import com.norrirex.shaishai.entity.ModelEx;
import com.norrirex.shaishai.entity.User;
import com.norrirex.shaishai.entity.UserEx;
import com.norrirex.shaishai.entity.UserProfile;
import com.norrirex.shaishai.model.config.RegionQueryTask;
import com.norrirex.shaishai.model.user.SetBirthdayTask;
import com.norrirex.shaishai.model.user.UnsetMobileTask;
import com.norrirex.shaishai.ui.SignContractHelper;
import com.norrirex.shaishai.ui.comp.actionbar.CustomSecondLevelActionBar;
import com.norrirex.shaishai.ui.comp.base.ImageFetcherWithCSABActivity;
import com.norrirex.shaishai.ui.comp.misc.MenuDialogFragment;
import com.norrirex.shaishai.util.ImageHelper;
import com.norrirex.shaishai.util.TaskUtil;
import com.norrirex.shaishai.util.ToastUtils;
import com.jaldezo.toolkit.ui.custom.LoadingFragment;
import com.jaldezo.toolkit.util.WeakCallbackTask;
import com.jaldezo.toolkit.util.image.ImageWorker;

public class UserProfileActivity extends ImageFetcherWithCSABActivity {
	
	/**
	 * Pixel size requested for every avatar load, including the reload after a new avatar is
	 * returned.
	 */
	private int avatarSize;
	private ViewGroup avatarPanel;
	private ImageView avatarImage;
	private ViewGroup namePanel;
	private TextView nameText;
	private ViewGroup impresaPanel;
	private TextView impresaText;
	private ViewGroup birthdayPanel;
	private TextView birthdayText;
	private ViewGroup districtPanel;
	private TextView districtText;
	private ViewGroup mobilePanel;
	private TextView mobileText;
	private ViewGroup contractPanel;
	private TextView contractText;
	
	// model
	UserProfile userProfile;
	
	// Task
	private RegionQueryTask provinceLoader;
	/**
	 * Created on the first region lookup and reused for every later one.
	 */
	private ProvinceCityLoadCallback provinceCallback;
	
	// 修改生日
	SetBirthdayTask birthdayTask;
	/**
	 * Package-visible so BirthdaySubmitListener can create it on first use and reuse it alongside
	 * birthdayTask.
	 */
	BirthdaySaveCallback birthdayCallback;
	
	// 解除手机绑定
	private UnsetMobileTask mobileUnbindTask;
	/**
	 * Created on the first unbind and reused by later ones.
	 */
	private MobileUnbindCallback mobileUnbindCallback;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mine_profile);
		
		avatarSize = getResources().getDimensionPixelSize(R.dimen.common_user_avatar_size);
		avatarPanel = (ViewGroup) findViewById(R.id.panel_mine_profile_user_avatar);
		avatarImage = (ImageView) findViewById(R.id.image_mine_profile_user_avatar);
		namePanel = (ViewGroup) findViewById(R.id.panel_mine_profile_user_name);
		nameText = (TextView) findViewById(R.id.text_mine_profile_user_name);
		impresaPanel = (ViewGroup) findViewById(R.id.panel_mine_profile_user_impresa);
		impresaText = (TextView) findViewById(R.id.text_mine_profile_user_impresa);
		birthdayPanel = (ViewGroup) findViewById(R.id.panel_mine_profile_user_birthday);
		birthdayText = (TextView) findViewById(R.id.text_mine_profile_user_birthday);
		districtPanel = (ViewGroup) findViewById(R.id.panel_mine_profile_user_district);
		districtText = (TextView) findViewById(R.id.text_mine_profile_user_district);
		mobilePanel = (ViewGroup) findViewById(R.id.panel_mine_profile_user_mobile);
		mobileText = (TextView) findViewById(R.id.text_mine_profile_user_mobile);
		contractPanel = (ViewGroup) findViewById(R.id.panel_mine_profile_model_contract);
		contractText = (TextView) findViewById(R.id.text_mine_profile_model_contract);
		
		// This must follow the view lookups, because restoring writes straight into those views.
		restoreProfile(savedInstanceState);
		
		// The listeners read userProfile when clicked, not when bound, so they see later updates
		// from results.
		bindListeners();
	}
	
	private void restoreProfile(Bundle savedInstanceState) {
		// Saved state takes priority over the intent, so edits made before the activity was
		// recreated are kept.
		if (savedInstanceState == null) {
			Intent intent = getIntent();
			if (intent != null) {
				userProfile = intent.getParcelableExtra("extra_user_profile");
			}
		} else {
			userProfile = savedInstanceState.getParcelable("state_user_profile");
		}
		
		// With no profile, the views keep their layout defaults and no region lookup starts.
		if (userProfile != null) {
			User user = userProfile.getUser();
			if (user != null) {
				ImageHelper.loadAvatar(imageFetcher, avatarImage, user, avatarSize);
				nameText.setText(user.getName());
				impresaText.setText(user.getImpresa());
				// The contract row is shown only for models. It reads done if the contract is
				// signed; otherwise it reads checking when ModelEx reports checking, and to-do in
				// every other case.
				if (user.isModel()) {
					contractPanel.setVisibility(View.VISIBLE);
					if (user.isContractSigned()) {
						contractText.setText(R.string.sign_contract_status_done);
					} else {
						ModelEx modelEx = userProfile.getModelEx();
						if (modelEx != null && modelEx.isChecking()) {
							contractText.setText(R.string.sign_contract_status_checking);
						} else {
							contractText.setText(R.string.sign_contract_status_todo);
						}
					}
				} else {
					contractPanel.setVisibility(View.GONE);
				}
			}
			
			UserEx userEx = userProfile.getUserEx();
			if (userEx != null) {
				birthdayText.setText(userEx.getBirthday());
				long mobileno = userEx.getMobileno();
				// A value of zero or less means no number is bound, so the layout's default text
				// stays.
				if (mobileno > 0L) {
					mobileText.setText("" + mobileno);
				}
				int provinceId = userEx.getProvince();
				int cityId = userEx.getCity();
				// The district text is filled in later by ProvinceCityLoadCallback.
				loadProvinceCityName(provinceId, cityId);
			}
		}
	}
	
	private void loadProvinceCityName(int provinceId, int cityId) {
		// Both ids must be positive; otherwise no task starts and the district text is left as it
		// was.
		if (provinceId > 0 && cityId > 0) {
			if (provinceCallback == null) {
				provinceCallback = new ProvinceCityLoadCallback();
			}
			RegionQueryTask.RegionQueryParams params = new RegionQueryTask.RegionQueryParams();
			params.provinceCode = provinceId;
			params.cityCode = cityId;
			// Each call builds a new task and keeps it in provinceLoader so releaseTasks can
			// cancel it.
			provinceLoader = new RegionQueryTask(this, provinceCallback);
			provinceLoader.execute(params);
		}
	}
	
	private void bindListeners() {
		avatarPanel.setOnClickListener(new AvatarPickClickListener(this));
		namePanel.setOnClickListener(new UsernameClickListener(this));
		impresaPanel.setOnClickListener(new ImpresaClickListener(this));
		
		// One submit listener is shared by every birthday dialog the click listener opens.
		BirthdaySubmitListener birthdaySubmitListener = new BirthdaySubmitListener(this);
		birthdayPanel.setOnClickListener(new BirthdayClickListener(this, birthdaySubmitListener));
		
		districtPanel.setOnClickListener(new DistrictClickListener(this));
		mobilePanel.setOnClickListener(new MobileClickListener(this));
		contractPanel.setOnClickListener(new ContractClickListener(this));
	}
	
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Uses the same key that restoreProfile reads.
		outState.putParcelable("state_user_profile", userProfile);
	}
	
	@Override
	public void onBackPressed() {
		// The result is set before super finishes the activity. It is always RESULT_OK with the
		// current profile, whether or not anything was edited.
		Intent data = new Intent();
		data.putExtra("extra_user_profile", userProfile);
		setResult(RESULT_OK, data);
		super.onBackPressed();
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		// Stops any avatar load still attached to the image view.
		ImageWorker.cancelWork(avatarImage);
		releaseTasks();
	}
	
	private void releaseTasks() {
		TaskUtil.cancel(provinceLoader);
		TaskUtil.cancel(birthdayTask);
		TaskUtil.cancel(mobileUnbindTask);
	}

	@Override
	protected CustomSecondLevelActionBar createCustomActionBar() {
		return new CustomSecondLevelActionBar(this, "个人资料");
	}
	
	/**
	 * Ignores non-positive numbers and a missing profile, user or extended data. Otherwise it
	 * marks the user validated, then stores and shows the number.
	 */
	private void updateMobile(long mobileno) {
		if (mobileno > 0L && userProfile != null
				&& userProfile.getUser() != null
				&& userProfile.getUserEx() != null) {
			userProfile.getUser().markMobileValidated();
			userProfile.getUserEx().setMobileno(mobileno);
			mobileText.setText("" + mobileno);
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Results other than RESULT_OK are dropped for every request code.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			// A picked photo path is sent on to the clipper, whose own result comes back here as
			// request 2.
			case 1: {
				if (data != null) {
					String src = data.getStringExtra("extra_photo_selected");
					if (!TextUtils.isEmpty(src)) {
						Intent intent = new Intent(this, UserAvatarClipActivity.class);
						intent.putExtra("extra_photo_selected", src);
						startActivityForResult(intent, 2);
					}
				}
				break;
			}
			// An empty avatar value leaves the current picture in place.
			case 2: {
				if (data != null) {
					String avatar = data.getStringExtra("extra_user_avatar");
					if (!TextUtils.isEmpty(avatar)) {
						if (userProfile != null && userProfile.getUser() != null) {
							userProfile.getUser().setAvatar(avatar);
							ImageHelper.loadAvatar(imageFetcher, avatarImage, userProfile.getUser(), avatarSize);
						}
					}
				}
				break;
			}
			// The impresa is stored as returned, even when null or empty, so clearing it in the
			// editor also clears it here.
			case 3: {
				if (data != null) {
					String impresa = data.getStringExtra("extra_user_impresa");
					if (userProfile != null && userProfile.getUser() != null) {
						userProfile.getUser().setImpresa(impresa);
						impresaText.setText(impresa);
					}
				}
				break;
			}
			case 4: {
				if (data != null) {
					// A missing extra reads as 0, and updateMobile ignores that value.
					long mobileno = data.getLongExtra("extra_user_mobile", 0L);
					updateMobile(mobileno);
				}
				break;
			}
			case 5: {
				if (data != null) {
					int provinceId = data.getIntExtra("extra_user_province", 0);
					int cityId = data.getIntExtra("extra_user_city", 0);
					// Both ids must be positive. They are stored first and then looked up to get
					// the names.
					if (provinceId > 0 && cityId > 0
							&& userProfile != null
							&& userProfile.getUserEx() != null) {
						userProfile.getUserEx().setProvince(provinceId);
						userProfile.getUserEx().setCity(cityId);
						loadProvinceCityName(provinceId, cityId);
					}
				}
				break;
			}
			// The contract status changes to checking whether or not data came back. A returned
			// mobile number is applied before the sign result is handled.
			case 6: {
				if (userProfile != null) {
					ModelEx modelEx = userProfile.getModelEx();
					if (modelEx != null) {
						modelEx.setStatus(ModelEx.STATUS_CHECKING);
						contractText.setText(R.string.sign_contract_status_checking);
					}
					if (data != null) {
						long mobileno = data.getLongExtra("extra_user_mobile", 0L);
						if (mobileno > 0L) {
							updateMobile(mobileno);
						}
					}
					if (data != null) {
						SignContractHelper.handleSignResult(data, this, getSupportFragmentManager());
					}
				}
				break;
			}
			// The whole profile is replaced, but only the mobile text is refreshed; the other rows
			// keep showing their earlier values.
			case 7: {
				if (data != null) {
					UserProfile profile = data.getParcelableExtra("extra_user_profile");
					if (profile != null) {
						userProfile = profile;
						
						if (userProfile.getUserEx() != null) {
							long mobileno = userProfile.getUserEx().getMobileno();
							if (mobileno > 0L) {
								mobileText.setText("" + mobileno);
							}
						}
					}
				}
				break;
			}
			default:
				break;
			}
		}
	}
	
	/**
	 * Shows the province and city names when errno is 0 and data is present. In every other case,
	 * including cancellation, it shows the fixed placeholder string.
	 */
	private class ProvinceCityLoadCallback implements WeakCallbackTask.ResultCallback<ApiResult<RegionQueryTask.RegionInfo>> {

		@Override
		public void onSuccess(ApiResult<RegionQueryTask.RegionInfo> result) {
			String district = "未设置";
			if (result != null && result.getErrno() == 0) {
				RegionQueryTask.RegionInfo regionInfo = result.getData();
				if (regionInfo != null) {
					// The province name is followed directly by the city name, with no separator.
					district = new StringBuilder(String.valueOf(regionInfo.provinceName)).append(regionInfo.cityName).toString();
				}
			}
			districtText.setText(district);
		}

		@Override
		public void onCancelled(ApiResult<RegionQueryTask.RegionInfo> result) {
			districtText.setText("未设置");
		}
		
	}
	
	/**
	 * Package-visible because BirthdaySubmitListener creates it. A null result or non-zero errno
	 * shows the failure toast; success with null data changes nothing; cancellation is silent.
	 */
	class BirthdaySaveCallback implements WeakCallbackTask.ResultCallback<ApiResult<SetBirthdayTask.BirthdayResult>> {

		@Override
		public void onSuccess(ApiResult<SetBirthdayTask.BirthdayResult> result) {
			if (result == null) {
				ToastUtils.showToastRes(UserProfileActivity.this, R.string.set_birthday_failed);
			} else if (result.getErrno() == 0) {
				SetBirthdayTask.BirthdayResult birthday = result.getData();
				if (birthday != null) {
					String birthdayStr = birthday.birthday;
					if (userProfile != null && userProfile.getUserEx() != null) {
						userProfile.getUserEx().setBirthday(birthdayStr);
					}
					birthdayText.setText(birthdayStr);
				}
			} else {
				ToastUtils.showToastRes(UserProfileActivity.this, R.string.set_birthday_failed);
			}
		}

		@Override
		public void onCancelled(ApiResult<SetBirthdayTask.BirthdayResult> result) {
		}
		
	}
	
	/**
	 * Starts unbinding after the menu choice. Any pending unbind is cancelled first, then a new
	 * task runs, and a loading overlay stays up until MobileUnbindCallback hides it.
	 */
	class MobileUnbindConfirmListener implements MenuDialogFragment.OnMenuItemClickListener {

		@Override
		public void onMenuItemClick(DialogInterface dialog, int which) {
			TaskUtil.cancel(mobileUnbindTask);
			if (mobileUnbindCallback == null) {
				mobileUnbindCallback = new MobileUnbindCallback();
			}
			mobileUnbindTask = new UnsetMobileTask(UserProfileActivity.this, mobileUnbindCallback);
			mobileUnbindTask.execute();
			LoadingFragment.showLoading(getSupportFragmentManager());
		}
		
	}
	
	/**
	 * Hides the loading overlay on both outcomes. On errno 0 it clears the validated flag and sets
	 * the number to 0, the value restoreProfile and updateMobile treat as unbound. A failed unbind
	 * changes nothing else.
	 */
	private class MobileUnbindCallback implements WeakCallbackTask.ResultCallback<ApiResult<Boolean>> {

		@Override
		public void onSuccess(ApiResult<Boolean> result) {
			LoadingFragment.hideLoading(getSupportFragmentManager());
			if (result != null && result.getErrno() == 0) {
				if (userProfile != null) {
					User user = userProfile.getUser();
					UserEx userEx = userProfile.getUserEx();
					if (user != null) {
						user.clearMobileValidated();
					}
					if (userEx != null) {
						userEx.setMobileno(0L);
					}
					mobileText.setText(R.string.mobile_not_bound);
				}
			}
		}

		@Override
		public void onCancelled(ApiResult<Boolean> result) {
			LoadingFragment.hideLoading(getSupportFragmentManager());
		}
		
	}

}
