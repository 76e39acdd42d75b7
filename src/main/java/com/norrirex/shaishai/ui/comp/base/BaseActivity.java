/*
 * Plain-Activity twin of the action-bar base: when requiresLogin holds and UserPrefs reports no
 * login, onCreate toasts, starts AccountActivity and finishes; resume and pause are paired with
 * MobclickAgent so analytics timing opens and closes with the screen.
 */
package com.norrirex.shaishai.ui.comp.base;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.norrirex.shaishai.R;
import com.norrirex.shaishai.session.UserPrefs;
import com.norrirex.shaishai.ui.iuc.account.AccountActivity;
import com.norrirex.shaishai.util.ToastUtils;
import com.umeng.analytics.MobclickAgent;

public abstract class BaseActivity extends Activity {


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (requiresLogin() && !UserPrefs.isLoggedIn()) {
            ToastUtils.showToastRes(this, R.string.login_alert);
            startActivity(new Intent(this, AccountActivity.class));
            finish();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        //统计时长
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        //统计时长
        MobclickAgent.onPause(this);
    }

    /**
     * Defaults to true, so every subclass is gated unless it overrides this.
     */
    protected boolean requiresLogin() {
        return true;
    }

}
