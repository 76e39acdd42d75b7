/*
 * Base for support-library action-bar screens: onCreate sends a logged-out user to AccountActivity
 * with a toast and closes the screen, and onResume/onPause report each visible span to
 * MobclickAgent. Subclasses that may open without a session override requiresLogin to return
 * false.
 */
package com.norrirex.shaishai.ui.comp.base;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;

import com.norrirex.shaishai.R;
import com.norrirex.shaishai.session.UserPrefs;
import com.norrirex.shaishai.ui.iuc.account.AccountActivity;
import com.norrirex.shaishai.util.ToastUtils;

public abstract class BaseActionBarActivity extends ActionBarActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // finish only schedules closing, so code in a subclass onCreate after super.onCreate still
        // runs and must not assume a session exists.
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
        com.umeng.analytics.MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        //统计时长
        com.umeng.analytics.MobclickAgent.onPause(this);
    }

    protected boolean requiresLogin() {
        return true;
    }

}
