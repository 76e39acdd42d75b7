/*
 * Login screen offering Weibo and QQ sign-in. Each button starts a platform auth activity with
 * request code 1, and the returned result code decides the next step. A successful auth finishes
 * login directly. Result code 3 opens UserBoundActivity with request code 2 so the user can pick a
 * name and gender, and that screen's RESULT_OK also finishes login, this time with mobile
 * validation. Failures only show the returned error message as a toast. Finishing login
 * reinitialises the app, updates push tags from the stored user and returns RESULT_OK to the
 * caller.
 */
package com.norrirex.shaishai.ui.iuc.account;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.ImageButton;

import com.norrirex.shaishai.R;
import com.norrirex.shaishai.im.AppSetup;
import com.norrirex.shaishai.entity.User;
import com.norrirex.shaishai.push.PushTags;
import com.norrirex.shaishai.session.UserPrefs;
import com.norrirex.shaishai.ui.comp.actionbar.CustomSecondLevelActionBar;
import com.norrirex.shaishai.ui.comp.base.CustomSecondLevelActionBarActivity;
import com.norrirex.shaishai.ui.profile.MobileValidateActivity;
import com.norrirex.shaishai.util.ToastUtils;

public class AccountActivity extends CustomSecondLevelActionBarActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.account_main);

        final ImageButton weiboButton = (ImageButton) findViewById(R.id.button_weibo_login);
        weiboButton.setOnClickListener(new WeiboLoginClickListener(this));

        final ImageButton qqButton = (ImageButton) findViewById(R.id.button_qq_login);
        qqButton.setOnClickListener(new QQLoginClickListener(this));
    }

    @Override
    protected boolean requiresLogin() {
        return false;
    }

    @Override
    protected CustomSecondLevelActionBar createCustomActionBar() {
        return new CustomSecondLevelActionBar(this, "登录");
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Request code 1 is shared by the Weibo and QQ login listeners, and code 2 is used only by
        // openUserBound.
        if(requestCode == 1) {
            handleAuthResult(resultCode, data);
        }else if(requestCode ==   2) {
            handleBoundResult(resultCode, data);
        }
    }

    /**
     * 处理用户绑定界面的返回结果
     *
     * @param resultCode 返回码
     * @param data 返回数据
     */
    private void handleBoundResult(int resultCode, Intent data) {
        if(resultCode == Activity.RESULT_OK ) {
            finishLogin(true);
        }
    }

    /**
     * 处理第三方登录授权的返回结果
     *
     * @param resultCode 返回码
     * @param data 返回数据
     */
    private void handleAuthResult(int resultCode, Intent data) {

        // Result codes follow BaseAuthActivity: RESULT_OK after the session is stored, 3 when the
        // account still needs binding and 2 on a login error. Every branch requires a non-null
        // data intent, so a result without one is ignored.
        if( data != null && resultCode == Activity.RESULT_OK) {
            finishLogin(false);
        }else if(data != null && resultCode == 3) { //此用户需要用户绑定
            final String suggestion = data.getStringExtra("result_data_sugname");
            final boolean valid = data.getBooleanExtra("result_data_sugvalid", false);
            openUserBound(suggestion, valid);

        }else if(data != null && resultCode == Activity.RESULT_CANCELED) {
            //just show error message then return
            final String errmsg = data.getStringExtra("result_data_errmsg");
            if(!TextUtils.isEmpty(errmsg)) {
                ToastUtils.showToast(this, errmsg);
            }
        }else if(data != null && resultCode == 2) { //登录出错
            final int errno = data.getIntExtra("result_data_errno", 0);
            final String errmsg = data.getStringExtra("result_data_errmsg");
            // Negative and non-negative errno are handled alike: a toast appears only when errmsg
            // is non-empty.
            if(errno < 0) {
                if(!TextUtils.isEmpty(errmsg)) {
                    ToastUtils.showToast(this, errmsg);
                }
            }else {
                if( ! TextUtils.isEmpty(errmsg)) {
                    ToastUtils.showToast(this, errmsg);
                }
            }
        }
    }

    /**
     * 打开用户绑定界面
     *
     * @param suggestion 建议的用户名
     * @param valid 建议的用户名是否可用
     */
    private void openUserBound(String suggestion, boolean valid) {
        Intent bindingIntent = new Intent(this, UserBoundActivity.class);
        bindingIntent.putExtra("extra_data_sugname", suggestion);
        bindingIntent.putExtra("extra_data_sugvalid", valid);
        // The binding screen's result comes back to onActivityResult under request code 2 and
        // reaches handleBoundResult.
        this.startActivityForResult(bindingIntent, 2);
    }

    /**
     * 完成登录后的启动操作
     *
     * @param needMobileValidate 新绑定的用户需要手机认证，其他情况不需要手机认证
     */
    private void finishLogin(boolean needMobileValidate) {
        //finishing and return
        //1.init application
        AppSetup.init();
        //2.push service adaption
        final User user = UserPrefs.getUser();
        // The model tag is added for a model user and removed for any other user, so it follows
        // the account that just logged in.
        if(user != null && user.isModel()) {
            PushTags.addModelTag(this);
        }else {
            PushTags.removeModelTag(this);
        }

        PushTags.syncPushInfo(this);

        // Mobile validation is requested only after a fresh binding. It is started before this
        // activity finishes, so it opens above the caller.
        if(needMobileValidate) {
            final Intent intent = new Intent(this, MobileValidateActivity.class);
            intent.putExtra("extra_back_action", 2);
            this.startActivity(intent);
        }

        //3.return to calling activity
        this.setResult(RESULT_OK);
        this.finish();
    }
}
