/*
 * Decides what a tap on the withdraw option of the account view does, based on the user's contract
 * and mobile state. A signed user with a validated mobile gets the withdraw-option dialog, wired
 * to the view's own option listener. A signed user without one is sent to mobile validation. An
 * unsigned user sees a wait hint while the contract is being checked, or else a sign prompt whose
 * confirm opens the contract screen.
 */
package com.norrirex.shaishai.ui.hold.mine;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.norrirex.shaishai.R;
import com.norrirex.shaishai.entity.ModelEx;
import com.norrirex.shaishai.entity.User;
import com.norrirex.shaishai.ui.comp.misc.CommonHintDialogFragment;
import com.norrirex.shaishai.ui.comp.misc.WithDrawOptionDialogFragment;
import com.norrirex.shaishai.ui.profile.MobileValidateActivity;

class WithdrawOptionClickListener implements View.OnClickListener {

    final ModelAccountView view;

    WithdrawOptionClickListener(ModelAccountView view) {
        this.view = view;
    }

    @Override
    public void onClick(View v) {
        // Nothing happens until the view has both a profile and a fragment manager to show dialogs
        // with.
        if (view.userProfile == null || view.fragmentManager == null) {
            return;
        }
        User user = view.userProfile.getUser();
        ModelEx modelEx = view.userProfile.getModelEx();
        if (user == null || modelEx == null) {
            return;
        }
        if (user.isContractSigned()) {
            if (user.isMobileValidated()) {
                WithDrawOptionDialogFragment fragment = new WithDrawOptionDialogFragment();
                fragment.setOnWithdrawOptionListener(view.withdrawOptionListener);
                fragment.showDialog(view.fragmentManager);
            } else {
                Intent intent = new Intent(view.context, MobileValidateActivity.class);
                // Back-action 2 and request code 4 let the launching screen receive the validation
                // result; a non-Activity context just starts the screen.
                intent.putExtra("extra_back_action", 2);
                if (view.context instanceof Activity) {
                    ((Activity) view.context).startActivityForResult(intent, 4);
                } else {
                    view.context.startActivity(intent);
                }
            }
        } else {
            // The hint shown during the check has no listener set, unlike the sign prompt below.
            if (modelEx.isChecking()) {
                CommonHintDialogFragment fragment = CommonHintDialogFragment.newInstance(
                        view.context.getString(R.string.sign_contract_hint_onchecking),
                        "关闭", "我知道了", false);
                fragment.show(view.fragmentManager);
            } else {
                CommonHintDialogFragment fragment = CommonHintDialogFragment.newInstance(
                        view.context.getString(R.string.sign_contract_hint_need_sign), false);
                fragment.setListener(new ContractSignDialogListener(this));
                fragment.show(view.fragmentManager);
            }
        }
    }

}
