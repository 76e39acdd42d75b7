/*
 * Container fragment that shows one of three child fragments, chosen from login state and user
 * role. A logged-out user gets the visitor fragment, and a model user gets the model fragment
 * unless centerMode is 1. Everyone else gets the VIP fragment. The choice is remade on every
 * resume without animation and on selectTab with a slide. centerMode survives recreation through
 * the saved instance state. Activity results are passed on to the children, and tearing down the
 * view resumes and clears the host's image cache.
 */
package com.norrirex.shaishai.ui.hold.mine;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.norrirex.shaishai.R;
import com.norrirex.shaishai.session.UserPrefs;
import com.jaldezo.toolkit.util.image.ImageWorker;
import com.jaldezo.toolkit.util.image.ImageWorkerWrapper;

import java.util.List;

public class MineFragment extends Fragment implements TabSelectListener {

    private static final String STATE_CENTER_MODE = "state_center_mode";

    /**
     * Children are added under these tags so that an existing child can be found and reused
     * instead of recreated.
     */
    private static final String TAG_VIP_MINE_FRAG = "vip_mine_fragment";
    private static final String TAG_MODEL_MINE_FRAG = "model_mine_fragment";
    private static final String TAG_VISITOR_MINE_FRAG = "visitor_mine_fragment";

    /**
     * 当前 Fragment 的申请人或者模特角色
     */
    private int centerMode = 0;

    private FragmentManager fragmentManager;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        fragmentManager = getChildFragmentManager();
        if (savedInstanceState != null) {
            centerMode = savedInstanceState.getInt(STATE_CENTER_MODE, 0);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.hold_mine, container, false);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        //遍历该Fragment中嵌套的Fragment，通知返回事件
        List<Fragment> nestedFragments = getChildFragmentManager().getFragments();
        // The child list can be null or hold null slots, so only non-null fragments that are added
        // receive the result.
        if (nestedFragments != null) {
            for (Fragment fragment : nestedFragments) {
                if (fragment != null && fragment.isAdded()) {
                    fragment.onActivityResult(requestCode, resultCode, data);
                }
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Rechecking on each resume picks up a login or logout that happened elsewhere while this
        // fragment was paused.
        switchFragment(false);
    }

    /**
     * 根据当前环境的用户状态和权限等信息，进行Fragment的切换
     * @param withAnim - 是否执行Fragment切换动画
     */
    private void switchFragment(boolean withAnim) {
        Fragment fragTarget = null;
        boolean needAdd = false;
        String tagTarget;

        if (UserPrefs.isLoggedIn()) {
            if (UserPrefs.getUser().isModel() && centerMode != 1) {
                tagTarget = TAG_MODEL_MINE_FRAG;
                fragTarget = fragmentManager.findFragmentByTag(TAG_MODEL_MINE_FRAG);
                if (fragTarget == null) {
                    fragTarget = new ModelMineFragment();
                    needAdd = true;
                }
            } else {
                tagTarget = TAG_VIP_MINE_FRAG;
                fragTarget = fragmentManager.findFragmentByTag(TAG_VIP_MINE_FRAG);
                if (fragTarget == null) {
                    fragTarget = new VipMineFragment();
                    needAdd = true;
                }
            }
        } else {
            tagTarget = TAG_VISITOR_MINE_FRAG;
            fragTarget = fragmentManager.findFragmentByTag(TAG_VISITOR_MINE_FRAG);
            if (fragTarget == null) {
                fragTarget = new VisitorMineFragment();
                needAdd = true;
            }
        }

        // When switching without animation, any animation left on the existing child's view is
        // cleared.
        if (!withAnim && fragTarget != null && fragTarget.getView() != null) {
            fragTarget.getView().clearAnimation();
        }

        // A transaction is run only when the target child was just created; replace removes
        // whatever child the panel held before.
        if (needAdd) {
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            if (withAnim) {
                transaction.setCustomAnimations(R.anim.slide_in_right, R.anim.slide_out_left);
            }
            transaction.replace(R.id.panel_hold_mine_fragment, fragTarget, tagTarget);

            transaction.commit();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        FragmentActivity activity = getActivity();
        // Image cache cleanup applies only when the host activity supplies an ImageWorker.
        if (!(activity instanceof ImageWorkerWrapper)) {
            return;
        }

        ImageWorker worker = ((ImageWorkerWrapper) activity).getImageWorker();
        worker.setPauseWork(false);
        worker.clearMemoryCache();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt(STATE_CENTER_MODE, centerMode);
    }

    /**
     * 角色模式改变时，带动画切换显示内容
     * @param mode - 角色类型
     */
    @Override
    public void selectTab(int mode) {
        // Choosing the mode already shown does nothing, so the child is not rebuilt or animated
        // again.
        if (centerMode == mode) {
            return;
        }

        centerMode = mode;
        switchFragment(true);
    }
}
