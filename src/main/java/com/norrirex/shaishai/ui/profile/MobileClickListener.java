/*
 * On click, sends a user whose mobile number is not yet validated to MobileValidateActivity, and
 * otherwise offers an unbind menu whose choice goes to the activity's MobileUnbindConfirmListener.
 */
package com.norrirex.shaishai.ui.profile;

import android.content.Intent;
import android.view.View;

import com.norrirex.shaishai.R;
import com.norrirex.shaishai.ui.comp.misc.MenuDialogFragment;

class MobileClickListener implements View.OnClickListener {

    final UserProfileActivity activity;

    MobileClickListener(UserProfileActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // Ignores clicks until the profile and its user are loaded.
        if (activity.userProfile == null || activity.userProfile.getUser() == null) {
            return;
        }

        if (!activity.userProfile.getUser().isMobileValidated()) {
            Intent intent = new Intent(activity, MobileValidateActivity.class);
            intent.putExtra("extra_back_action", 2);
            // Request code 4 comes back to the activity's onActivityResult; extra_back_action 2 is
            // passed along unchanged.
            activity.startActivityForResult(intent, 4);
        } else {
            MenuDialogFragment dialog = MenuDialogFragment.newInstance(R.array.unbind_mobile_menu);
            dialog.setOnMenuItemClickListener(activity.new MobileUnbindConfirmListener());
            dialog.showDialog(activity.getSupportFragmentManager());
        }
    }
}
