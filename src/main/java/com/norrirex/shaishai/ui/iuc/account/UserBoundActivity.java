/*
 * Binding screen for a third-party login that has no account yet. The user picks a name and gender
 * and accepts the license, and the next-step action then registers through Weibo or QQ depending
 * on the stored platform. The name field is pre-filled with the suggestion passed by
 * AccountActivity. Every input change recomputes getFormError to enable or disable the action.
 * Registration runs as an async task whose callbacks hide the loading dialog: success stores the
 * user and session and returns RESULT_OK, while a server error keeps the screen open with a
 * message.
 */
package com.norrirex.shaishai.ui.iuc.account;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.MenuItemCompat;
import android.text.TextUtils;
import android.util.Pair;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.view.inputmethod.InputMethodManager;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.norrirex.shaishai.R;
import com.norrirex.shaishai.entity.ApiResult;
import com.norrirex.shaishai.model.thirdparty.Platform;
import com.norrirex.shaishai.model.thirdparty.ThirdPartyRegisterTask;
import com.norrirex.shaishai.model.thirdparty.ThirdPartyUser;
import com.norrirex.shaishai.model.thirdparty.WeiboRegisterTask;
import com.norrirex.shaishai.session.UserPrefs;
import com.norrirex.shaishai.ui.comp.actionbar.CustomSecondLevelActionBar;
import com.norrirex.shaishai.ui.comp.actionbar.FinishActionProvider;
import com.norrirex.shaishai.ui.comp.base.CustomSecondLevelActionBarActivity;
import com.norrirex.shaishai.util.NameValidator;
import com.norrirex.shaishai.util.ToastUtils;
import com.jaldezo.toolkit.ui.custom.LoadingFragment;
import com.jaldezo.toolkit.util.OscillatingInterpolator;
import com.jaldezo.toolkit.util.WeakCallbackTask;

/**
 * 第三方登录用户的用户名设置，性别设置
 *
 */
public class UserBoundActivity extends CustomSecondLevelActionBarActivity
implements RadioGroup.OnCheckedChangeListener,WeakCallbackTask.ResultCallback<ApiResult<ThirdPartyUser>>{
	private CheckBox licenseCheck;
	private TextView licenseText;
	private ImageView genderPointer;
	private RadioGroup genderGroup;
	private EditText nameEdit;
	private TextView errorText;
	private Platform platform;

	/**
	 * Limits the gender warning toast to the first gender change.
	 */
	private boolean genderWarningShown = false;

	private FragmentManager fragmentManager;
	/**
	 * Stays null until onCreateOptionsMenu runs, so every listener checks it for null before use.
	 */
	FinishActionProvider finishProvider;

	private WeiboRegisterTask weiboTask;
	private ThirdPartyRegisterTask qqTask;
	
	/**
	 * The suggestion and its validity are kept so that getNameError can reject that same name,
	 * ignoring case, when the server marked it invalid.
	 */
	private String suggestedName = "";
	private boolean suggestionValid = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.user_bound);
		fragmentManager = this.getSupportFragmentManager();
		nameEdit = (EditText) findViewById(R.id.edit_user_bound_name);
		errorText = (TextView) findViewById(R.id.text_user_bound_errmsg);
		genderGroup =  (RadioGroup) findViewById(R.id.radiogroup_user_bound_gender);
		genderPointer = (ImageView) findViewById(R.id.image_user_bound_gender_pointer);
		licenseCheck = (CheckBox) findViewById(R.id.checkbox_user_bound_agree_license);
		licenseText = (TextView) findViewById(R.id.text_user_bound_agree_license);
		
		// get sugname&sugvalid
		Intent intent = this.getIntent();
		if(intent != null) {
			
			// suggestedName becomes null here when the extra is absent; getNameError checks for
			// that.
			suggestedName = intent.getStringExtra("extra_data_sugname");
			suggestionValid = intent.getBooleanExtra("extra_data_sugvalid", false);
			if(!TextUtils.isEmpty(suggestedName)) {
				nameEdit.setText(suggestedName);
				nameEdit.setSelection(suggestedName.length());	
				if(!suggestionValid) { //not valid
					showErrorResource(R.string.oauth_register_name_duplicated);
				}
			}
		}

		// Listeners are attached after the suggested name is filled in, so setting the text does
		// not run NameTextWatcher.
		bindListeners();
		startPointerAnimation();
	}

	@Override
	protected boolean requiresLogin() {
		return false;
	}

	private void bindListeners() {
		this.genderGroup.setOnCheckedChangeListener(this);
		this.nameEdit.addTextChangedListener(new NameTextWatcher(this));
		licenseCheck.setOnCheckedChangeListener(new LicenseCheckListener(this));
		licenseText.setOnClickListener(new LicenseClickListener(this));
	}

	private void startPointerAnimation() {
		// Pivots at half the pointer's width and 82.5% of its height, the same pivot the gender
		// animations use; with fillAfter false the pointer returns to its start position
		// afterward.
		final RotateAnimation animation = new RotateAnimation(0, -45, RotateAnimation.RELATIVE_TO_SELF,0.5f, RotateAnimation.RELATIVE_TO_SELF, 0.825f);
		animation.setInterpolator(new OscillatingInterpolator(6));
		animation.setDuration(1200);
		animation.setFillAfter(false);
		genderPointer.startAnimation(animation);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		super.onCreateOptionsMenu(menu);
		this.getMenuInflater().inflate(R.menu.next_step_menu,menu);

		final MenuItem item = menu.findItem(R.id.actionitem_next_step);
		this.finishProvider =  (FinishActionProvider) MenuItemCompat.getActionProvider(item);
		finishProvider.setTitle(R.string.menu_next);
		// The initial enabled state reflects whatever the form already holds, such as a pre-filled
		// suggestion.
		this.finishProvider.setEnabled(this.getFormError() <=0);
		finishProvider.setListener(new SubmitClickListener(this));
		return true;
	}

	@Override
	protected CustomSecondLevelActionBar createCustomActionBar() {
		return new CustomSecondLevelActionBar(this, this.getString(R.string.oauth_register_ationbar_title));
	}

	final void submit() {
		LoadingFragment.showLoading(fragmentManager);
		// The platform is read from UserPrefs at submit time and selects which registration task
		// runs.
		platform = UserPrefs.getThirdPartType();

		if(platform == Platform.WEIBO) {
			registerWithWeibo();
		}else if(platform == Platform.QQ) {
			registerWithQQ();
		}
	}

	void showErrorResource(int strID) {
		this.errorText.setVisibility(View.VISIBLE);
		this.errorText.setText(strID);
	}

	private void showError(String errmsg) {
		this.errorText.setVisibility(View.VISIBLE);
		this.errorText.setText(errmsg);
	}

	final void clearError() {
		this.errorText.setVisibility(View.GONE);
		this.errorText.setText("");
	}

	private void registerWithWeibo() {
		// Registration reuses the uid and token stored by the earlier Weibo authorization.
		final com.sina.weibo.sdk.auth.Oauth2AccessToken accessToken = UserPrefs.getWeiboAuth();
		final String openId = accessToken.getUid();
		final String token = accessToken.getToken();

		final int formError = getFormError();
		//this should never happen
		if(formError > 0) {
			ToastUtils.showToastRes(this, formError);

		}else {
			final int genderPref = getSelectedGender();
			final String namePref = getNameInput();

			final WeiboRegisterTask.WeiboRegisterParams params = new WeiboRegisterTask.WeiboRegisterParams();
			params.openId = openId;
			params.token = token;
			params.name = namePref;
			params.gender = genderPref;

			// This activity serves as both context and result callback, so onSuccess or
			// onCancelled receives the outcome.
			weiboTask = new WeiboRegisterTask(this, this);
			weiboTask.execute(params);
		}
	}

	private void registerWithQQ() {
		// QQ auth is stored as an untyped pair of openId then token, cast to strings here.
		final Pair qqAuth = UserPrefs.getQqAuth();
		final String openId = (String) qqAuth.first;
		final String token = (String) qqAuth.second;

		final int formError = getFormError();
		//this should never happen
		if(formError > 0) {
			ToastUtils.showToastRes(this, formError);
		}else {
			final int genderPref = getSelectedGender();
			final String namePref = getNameInput();

			final ThirdPartyRegisterTask.ThirdPartyRegisterParams params = new ThirdPartyRegisterTask.ThirdPartyRegisterParams();
			params.openId = openId;
			params.token = token;
			params.name = namePref;
			params.gender = genderPref;

			qqTask = new ThirdPartyRegisterTask(this, this);
			qqTask.execute(params);
		}
	}

	/**
	 * Maps the radio selection to the gender code sent with registration: 1 for man, 2 for woman,
	 * and 0 when neither is checked, which getFormError rejects.
	 */
	private int getSelectedGender() {
		final int checkID = this.genderGroup.getCheckedRadioButtonId();
		int genderPref = 0;
		if(checkID == R.id.radio_user_bound_gender_man) {
			genderPref  = 1;

		}else if(checkID == R.id.radio_user_bound_gender_woman) {
			genderPref = 2;
		}

		return genderPref;
	}

	private String getNameInput() {
		return this.nameEdit.getText().toString().trim();
	}

	/**
	 * Returns 0 when the form is complete. Otherwise it returns the string resource id of the
	 * first problem, checked in the order license, gender, name. Callers test for a value of 0 or
	 * less to enable submission.
	 */
	final int getFormError() {
		if(!licenseCheck.isChecked()) {
			return R.string.oauth_register_disagree_license;
		}

		if(getSelectedGender() <=0) {
			return R.string.oauth_register_gender_empty;
		}

		return getNameError();
	}

	/**
	 * Returns 0 for a valid name, or the resource id of the first rule that fails: empty, equal to
	 * an invalid suggestion, starting with a digit, shorter than 2 or longer than 16 characters,
	 * and finally NameValidator.
	 */
	final int getNameError() {
		int result = 0;
		final String namePref = getNameInput();

		if(TextUtils.isEmpty(namePref)) {
			result = R.string.oauth_register_name_empty;
		}else {
			
			// Only the rejected suggestion itself is blocked here. With suggestion "Anna" marked
			// invalid, "anna" fails, while "Anna1" goes on to the other rules.
			if(suggestedName != null && namePref.compareToIgnoreCase(suggestedName) == 0) {
				if(!suggestionValid) {
					result = R.string.oauth_register_name_duplicated;
					return result;
				}
			}
			
			//first char cant be digit
			char firstChar = namePref.charAt(0);
			if(firstChar >= '0' && firstChar <= '9') {
				result = R.string.oauth_register_name_firstchar_invalid;

			}else  if(namePref.length()  < 2 || namePref.length() > 16) {
				result = R.string.oauth_register_name_invalid_length;

			}else if(!NameValidator.isValid(namePref)) {
				result = R.string.oauth_register_name_invalid;
			}
		}

		return result;
	}

	final void hideKeyboard() {
		// Any failure while hiding the keyboard is ignored, and submission still follows.
		try {
			final InputMethodManager inputManager = (InputMethodManager) getApplicationContext()
					.getSystemService(Context.INPUT_METHOD_SERVICE);
			inputManager.hideSoftInputFromWindow(nameEdit.getWindowToken(),InputMethodManager.HIDE_NOT_ALWAYS);
		}catch(Exception e) {

		}
	}

	@Override
	public void onSuccess(ApiResult<ThirdPartyUser> result) {
		// The loading dialog shown by submit is dismissed before any outcome is handled.
		LoadingFragment.hideLoading(fragmentManager);

		if(result == null) {
			ToastUtils.showToastRes(this, R.string.oauth_register_failed_net_error);

		}else {
			final int errno = result.getErrno();
			if(errno == 0) { //success
				final ThirdPartyUser thirdPartyUser = result.getData();
				// The registered user and session replace the stored auth state, and RESULT_OK
				// makes AccountActivity finish login with mobile validation.
				UserPrefs.setUser(thirdPartyUser.user);
				UserPrefs.setSessionAndToken(thirdPartyUser.openId,thirdPartyUser.token);
				this.setResult(RESULT_OK);
				this.finish();

			}else if(errno == 4031) { //duplicated
				UserPrefs.clearUser();
				showErrorResource(R.string.oauth_register_name_duplicated);

			}else if(errno == 40399) { //sensitive
				UserPrefs.clearUser();
				showErrorResource(R.string.oauth_register_name_sensitive);

			}else {
				UserPrefs.clearUser();
				showError(getString(R.string.oauth_register_failed_withcode,errno));
			}
		}
	}

	@Override
	public void onCancelled(ApiResult<ThirdPartyUser> result) {
		LoadingFragment.hideLoading(fragmentManager);
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		// A gender change can complete the form, so the action is re-enabled from the full check.
		if(this.finishProvider != null) {
			this.finishProvider.setEnabled(this.getFormError() <=0);
		}

		if(!this.genderWarningShown) {
			ToastUtils.showLongToastRes(this, R.string.oauth_register_gender_warning);
			this.genderWarningShown = true;
		}

		// The pointer turns 45 degrees one way for man and the other way for woman, around the
		// same pivot as the start animation; fillAfter keeps it there.
		if(checkedId == R.id.radio_user_bound_gender_man) {
			final RotateAnimation animation = new RotateAnimation(0, -45, RotateAnimation.RELATIVE_TO_SELF,0.5f, RotateAnimation.RELATIVE_TO_SELF, 0.825f);
			animation.setInterpolator(new LinearInterpolator());
			animation.setDuration(300);
			animation.setFillAfter(true);
			genderPointer.startAnimation(animation);

		}else if(checkedId == R.id.radio_user_bound_gender_woman) {
			final RotateAnimation animation = new RotateAnimation(0, 45, RotateAnimation.RELATIVE_TO_SELF,0.5f, RotateAnimation.RELATIVE_TO_SELF, 0.825f);
			animation.setInterpolator(new LinearInterpolator());
			animation.setDuration(300);
			animation.setFillAfter(true);
			genderPointer.startAnimation(animation);
		}
	}
}
