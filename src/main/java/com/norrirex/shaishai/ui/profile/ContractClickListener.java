/*
 * On click, opens the contract screen that fits the profile's state: a signed contract opens
 * ModelContractActivity, a contract under review shows a hint dialog, and otherwise
 * ContractActivity opens for signing.
 */
package com.norrirex.shaishai.ui.profile;

import android.content.Intent;
import android.view.View;

import com.norrirex.shaishai.R;
import com.norrirex.shaishai.entity.ModelEx;
import com.norrirex.shaishai.entity.User;
import com.norrirex.shaishai.ui.comp.misc.CommonHintDialogFragment;
import com.norrirex.shaishai.ui.hold.mine.ContractActivity;

class ContractClickListener implements View.OnClickListener {

    final UserProfileActivity activity;

    ContractClickListener(UserProfileActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // Does nothing until the profile, its user and its ModelEx are all loaded.
        if (activity.userProfile == null) {
            return;
        }

        User user = activity.userProfile.getUser();
        ModelEx modelEx = activity.userProfile.getModelEx();
        if (user == null || modelEx == null) {
            return;
        }

        if (user.isContractSigned()) {
            Intent intent = new Intent(activity, ModelContractActivity.class);
            intent.putExtra("extra_user_profile", activity.userProfile);
            // Request codes 7 here and 6 below come back to the activity's onActivityResult, which
            // tells the two screens apart by them.
            activity.startActivityForResult(intent, 7);
        } else if (modelEx.isChecking()) {
            CommonHintDialogFragment fragment = CommonHintDialogFragment.newInstance(
                    activity.getString(R.string.sign_contract_hint_onchecking),
                    "关闭",
                    "我知道了",
                    false
            );

            fragment.show(activity.getSupportFragmentManager());
        } else {
            Intent intent = new Intent(activity, ContractActivity.class);
            // Both screens receive the profile object under extra_user_profile.
            intent.putExtra("extra_user_profile", activity.userProfile);
            activity.startActivityForResult(intent, 6);
        }
    }
}
