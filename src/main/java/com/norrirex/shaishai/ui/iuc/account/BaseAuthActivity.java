/*
 * Base for third-party auth screens. It shows an untitled loading layout while a subclass performs
 * the auth, and onAuthResponse turns the server result into an activity result for
 * AccountActivity. A user with both openId and token is saved to UserPrefs and returns RESULT_OK.
 * A user missing either returns code 3 with a suggested name. A null result, missing data or
 * non-zero errno returns code 2 with errno and a message.
 */
package com.norrirex.shaishai.ui.iuc.account;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Window;

import com.norrirex.shaishai.R;
import com.norrirex.shaishai.entity.ApiResult;
import com.norrirex.shaishai.model.thirdparty.ThirdPartyUser;
import com.norrirex.shaishai.session.UserPrefs;
import com.norrirex.shaishai.ui.comp.base.BaseActivity;

public class BaseAuthActivity extends BaseActivity {
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// requestWindowFeature has to run before setContentView.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.setContentView(R.layout.loading_dialog);
	}

	@Override
	protected boolean requiresLogin() {
		return false;
	}

	protected void onAuthResponse(final ApiResult<ThirdPartyUser>result) {
		if(result == null) {
			finishWithResult(2, 0, getString(R.string.oauth_login_failed_net_error));

		}else {
			final int errno = result.getErrno();
			if(errno == 0) {
				final ThirdPartyUser thirdPartyUser = result.getData();
				if(thirdPartyUser != null) {
					// An empty openId or token sends the caller to the binding screen, along with
					// the server's suggested name and whether it is usable.
					if(TextUtils.isEmpty(thirdPartyUser.openId) || TextUtils.isEmpty(thirdPartyUser.token)) {//no openid,token,need bounding
						this.finishWithSuggestion(thirdPartyUser.sugname, thirdPartyUser.sugvalid);
					}else { //has token and openid
						UserPrefs.setUser(thirdPartyUser.user);
						UserPrefs.setSessionAndToken(thirdPartyUser.openId, thirdPartyUser.token);
						this.finishWithResult(Activity.RESULT_OK, errno, "");
					}
				}else {
					this.finishWithResult(2, 0, getString(R.string.oauth_login_failed_net_error));
				}

			}else {
				this.finishWithResult(2, errno, getString(R.string.oauth_login_failed_withcode,errno));
			}
		}
	}

	/**
	 * Result code 2 is what AccountActivity treats as a login error; errno 0 here marks failures
	 * that carry no server code.
	 */
	protected void finishWithResult(int resultCode, int errno, String errmsg) {
		final Intent resultIntent = new Intent();
		resultIntent.putExtra("result_data_errno", errno);
		resultIntent.putExtra("result_data_errmsg", errmsg);
		this.setResult(resultCode, resultIntent);
		this.finish();
	}

	protected void finishWithSuggestion(String sugname, boolean sugvalid) {
		final Intent suggestionIntent = new Intent();
		suggestionIntent.putExtra("result_data_sugname", sugname);
		suggestionIntent.putExtra("result_data_sugvalid", sugvalid);
		this.setResult(3, suggestionIntent);
		this.finish();
	}
}
