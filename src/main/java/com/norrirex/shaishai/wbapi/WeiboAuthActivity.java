/*
 * Signs a user in through Weibo. onCreate starts authorization with an SsoHandler,
 * onActivityResult passes returning results back to it, and the handler then answers through this
 * activity's WeiboAuthListener methods. A valid token is saved to UserPrefs and sent to a
 * WeiboLoginTask, whose result reaches the base class's onAuthResponse through AuthCallback.
 * Cancellation, an invalid token or an exception ends the activity through finishWithResult.
 */
package com.norrirex.shaishai.wbapi;

import android.content.Intent;
import android.os.Bundle;

import com.norrirex.shaishai.R;
import com.norrirex.shaishai.session.UserPrefs;
import com.norrirex.shaishai.entity.ApiResult;
import com.norrirex.shaishai.model.thirdparty.ThirdPartyUser;
import com.norrirex.shaishai.model.thirdparty.WeiboLoginTask;
import com.norrirex.shaishai.ui.iuc.account.BaseAuthActivity;
import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.auth.WeiboAuthListener;
import com.sina.weibo.sdk.auth.sso.SsoHandler;
import com.sina.weibo.sdk.exception.WeiboException;
import com.jaldezo.toolkit.util.WeakCallbackTask;

public class WeiboAuthActivity extends BaseAuthActivity implements WeiboAuthListener {
    private AuthInfo authInfo;
    private Oauth2AccessToken accessToken;
    private SsoHandler authorizer;
    private AuthCallback authCallback;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        authCallback = new AuthCallback();
        authInfo = new AuthInfo(this, "YOUR_WEIBO_APP_KEY", "https://api.weibo.com/oauth2/default.html",
                "email,direct_messages_read,direct_messages_write,friendships_groups_read,friendships_groups_write,statuses_to_me_read,follow_app_official_microblog,invitation_write");
        authorizer = new SsoHandler(this, authInfo);
        authorizer = new SsoHandler(this, authInfo);
        // Authorization starts as soon as the activity is created, with this activity as the
        // listener, so the outcome arrives in onComplete, onCancel or onWeiboException.
        authorizer.authorize(this);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every activity result is passed to the SsoHandler, which reports the authorization
        // outcome through this activity's listener methods; the null check skips this while no
        // handler exists.
        if (authorizer != null) {
            authorizer.authorizeCallBack(requestCode, resultCode, data);
        }
    }

    @Override
    public void onCancel() {
        finishWithResult(RESULT_CANCELED, 0, getString(R.string.weibo_auth_canceled));
    }

    @Override
    public void onComplete(Bundle values) {
        accessToken = Oauth2AccessToken.parseAccessToken(values);
        // Only a valid session is stored and sent on to the server login. Otherwise the message
        // embeds the bundle's "code" value, which formats as "null" if the key is absent, and
        // stored third-party data is cleared.
        if (accessToken.isSessionValid()) {
            UserPrefs.setWeiboAuth(accessToken);
            // getUid() becomes the openId and getToken() the token, matching the parameter order
            // of loginWithWeibo.
            loginWithWeibo(accessToken.getUid(), accessToken.getToken());
        } else {
            String resultMessage = getString(R.string.weibo_auth_failed_withcode, values.getString("code"));
            UserPrefs.clearThirdParty();
            finishWithResult(2, -1, resultMessage);
        }
    }

    @Override
    public void onWeiboException(WeiboException e) {
        UserPrefs.clearThirdParty();
        if (e != null) {
            e.printStackTrace();
        }
        finishWithResult(2, -1, getString(R.string.weibo_auth_failed));
    }

    /**
     * The task's result goes to the shared authCallback, not back to this method, so nothing here
     * waits for the login.
     */
    private void loginWithWeibo(String openId, String token) {
        WeiboLoginTask.WeiboLoginParams loginTaskParams = new WeiboLoginTask.WeiboLoginParams();
        loginTaskParams.openId = openId;
        loginTaskParams.token = token;
        WeiboLoginTask loginTask = new WeiboLoginTask(this, authCallback);
        loginTask.execute(loginTaskParams);
    }

    /**
     * A successful login result is relayed to the base class's onAuthResponse; a cancelled task
     * triggers nothing here.
     */
    private class AuthCallback implements WeakCallbackTask.ResultCallback<ApiResult<ThirdPartyUser>> {
        @Override
        public void onSuccess(ApiResult<ThirdPartyUser> result) {
            onAuthResponse(result);
        }

        @Override
        public void onCancelled(ApiResult<ThirdPartyUser> result) {
        }
    }
}
