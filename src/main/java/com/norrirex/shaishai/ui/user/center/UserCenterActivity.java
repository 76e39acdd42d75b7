/*
 * Opens a user's profile page and, once the profile loads, shows either a model center or a VIP
 * center fragment. The target user comes from intent extras (an id or a name) or, when neither is
 * given, from a data URI of the form scheme:id whose scheme "vip" or "model" also fixes the
 * center; otherwise the extra_user_target value decides. loadProfile sends the id, name and center
 * type to GetUserProfileTask, and ProfileCallback adds the chosen fragment into panel_user_center.
 * A new intent on a running instance cancels the pending load, removes the fragments and repeats
 * the read-and-load sequence.
 */
package com.norrirex.shaishai.ui.user.center;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;

import com.norrirex.shaishai.R;
import com.norrirex.shaishai.entity.ApiResult;
import com.norrirex.shaishai.entity.User;
import com.norrirex.shaishai.entity.UserProfile;
import com.norrirex.shaishai.model.user.GetUserProfileTask;
import com.norrirex.shaishai.ui.comp.actionbar.CustomSecondLevelActionBar;
import com.norrirex.shaishai.ui.comp.base.ImageFetcherWithCSABActivity;
import com.norrirex.shaishai.ui.comp.sendgift.SendGiftMgrView;
import com.norrirex.shaishai.util.TaskUtil;
import com.jaldezo.toolkit.util.WeakCallbackTask;

public class UserCenterActivity extends ImageFetcherWithCSABActivity implements SendGiftMgrView.ModelIdProvider {

    /**
     * Zero means no id is known, for example when launched by name.
     */
    private int userId = 0;
    private String userName;
    /**
     * Set only when a profile loads; getModelId falls back to its id.
     */
    private User user = null;
    private CenterType centerType;

    private FragmentManager fragmentManager;
    private ModelCenterFragment modelFragment;
    private VipCenterFragment vipFragment;

    private GetUserProfileTask profileTask;
    private ProfileCallback profileCallback;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.user_center);
        fragmentManager = getSupportFragmentManager();

        // readIntent must run first because loadProfile builds its request from the fields it
        // fills.
        readIntent(getIntent());
        loadProfile();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Cancels the earlier request and removes any fragment it added before reloading for the
        // new intent.
        cancelProfileTask();
        removeFragments();
        readIntent(intent);
        loadProfile();
    }

    private void readIntent(Intent intent) {
        if (intent == null) {
            return;
        }

        userId = intent.getIntExtra("extra_user_id", 0);
        userName = intent.getStringExtra("extra_user_name");
        String targetUserId = "";
        // The data URI is read only when neither an id nor a name came as extras.
        if (userId <= 0 && TextUtils.isEmpty(userName)) {
            // 从URL启动
            Uri uri = intent.getData();
            if (uri != null) {
                // URL:vip:xxx或model:xxx
                try {
                    // For "model:123" the scheme-specific part "123" gives userId 123; a part that
                    // does not parse leaves userId 0.
                    userId = Integer.parseInt(uri.getSchemeSpecificPart());
                } catch (Exception ex) {
                    userId = 0;
                }
                // Holds the URI scheme, which selects the center type below.
                targetUserId = uri.getScheme();
            }
        }

        // 结合URL的schema和extra_user_target选择加载哪个fragment
        if ("vip".equals(targetUserId)) {
            centerType = CenterType.VIP;
        } else if ("model".equals(targetUserId)) {
            centerType = CenterType.MODEL;
        } else {
            // Used for extra-based launches; the static open methods below each set this extra.
            centerType = CenterType.fromValue(intent.getIntExtra(
                    "extra_user_target",
                    CenterType.UNDEFINED.getValue()));
        }
    }

    @Override
    public void onBackPressed() {
        // Back first closes the send-gift panel of the model fragment; the default back action
        // runs only when there is no model fragment or it reports nothing was hidden.
        if (modelFragment == null || !modelFragment.hideSendGiftPanel()) {
            super.onBackPressed();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        cancelProfileTask();
    }

    /**
     * Prefers the id from the intent; when launched by name it uses the loaded user's id, and
     * returns 0 before that profile arrives.
     */
    @Override
    public int getModelId() {
        int id = 0;
        if (userId > 0) {
            id = userId;
        } else if (user != null) {
            id = user.getId();
        }
        return id;
    }

    private void removeFragments() {
        FragmentTransaction ft = fragmentManager.beginTransaction();
        if (this.modelFragment != null) {
            ft.remove(this.modelFragment);
        }
        if (this.vipFragment != null) {
            ft.remove(this.vipFragment);
        }
        ft.commit();
    }

    private void cancelProfileTask() {
        TaskUtil.cancel(profileTask);
    }

    public static void openModelCenter(int userId, Context ctx) {
        Intent intent = new Intent(ctx, UserCenterActivity.class);
        intent.putExtra("extra_user_id", userId);
        intent.putExtra("extra_user_target", CenterType.MODEL.getValue());
        ctx.startActivity(intent);
    }

    public static void openVipCenter(int userId, Context ctx) {
        Intent intent = new Intent(ctx, UserCenterActivity.class);
        intent.putExtra("extra_user_id", userId);
        intent.putExtra("extra_user_target", CenterType.VIP.getValue());
        ctx.startActivity(intent);
    }

    /**
     * Leaves the center undecided, so the loaded profile's isModel flag chooses the fragment.
     */
    public static void openById(int userId, Context ctx) {
        Intent intent = new Intent(ctx, UserCenterActivity.class);
        intent.putExtra("extra_user_id", userId);
        intent.putExtra("extra_user_target", CenterType.UNDEFINED.getValue());
        ctx.startActivity(intent);
    }

    public static void openByName(String userName, Context ctx) {
        Intent intent = new Intent(ctx, UserCenterActivity.class);
        intent.putExtra("extra_user_name", userName);
        intent.putExtra("extra_user_target", CenterType.UNDEFINED.getValue());
        ctx.startActivity(intent);
    }

    // ------------------------------------------------------------
    // Data Loading
    // ------------------------------------------------------------

    private void loadProfile() {
        // Created once and reused; each call makes a new task and replaces the stored reference.
        if (profileCallback == null) {
            profileCallback = new ProfileCallback();
        }
        profileTask = new GetUserProfileTask(this, profileCallback);
        GetUserProfileTask.UserProfileParams params = new GetUserProfileTask.UserProfileParams();
        params.userId = userId;
        params.userName = userName;
        params.target = centerType;
        profileTask.execute(params);
    }

    /**
     * 异步加载完用户的profile对象之后，决定加载哪个fragment：
     * 指定为MODEL，或未指定(UNDEFINED)且用户是主播时加载主播中心，否则加载VIP中心。
     */
    private class ProfileCallback extends WeakCallbackTask.SimpleCallback<ApiResult<UserProfile>> {

        @Override
        public void onSuccess(ApiResult<UserProfile> result) {
            // An error, a missing profile or a missing user adds no fragment.
            if (result != null && result.getErrno() == 0) {
                UserProfile profile = result.getData();
                if (profile != null) {
                    user = profile.getUser();
                    if (user != null) {
                        FragmentTransaction ft = fragmentManager.beginTransaction();
                        // MODEL always gives the model center; UNDEFINED gives it only when the
                        // user is a model; VIP and any other value give the VIP center.
                        if (centerType == CenterType.MODEL
                                || (centerType == CenterType.UNDEFINED && user.isModel())) {
                            modelFragment = ModelCenterFragment.newInstance(profile);
                            ft.add(R.id.panel_user_center, modelFragment);
                        } else {
                            vipFragment = VipCenterFragment.newInstance(profile);
                            ft.add(R.id.panel_user_center, vipFragment);
                        }
                        // Allows state loss because the result can arrive after the activity state
                        // was saved, when a plain commit would throw.
                        ft.commitAllowingStateLoss();
                    }
                }
            }
        }
    }

    @Override
    protected CustomSecondLevelActionBar createCustomActionBar() {
        return new CustomSecondLevelActionBar(this, "个人中心");
    }

}
