/*
 * Builds the header of a model's gift account: it inflates the count texts and a no-data panel,
 * and wires the withdraw button and the help link to listeners that receive this view.
 * setAccountData stores the profile that a chosen withdraw option later puts into the withdraw
 * screen's Intent. It therefore has to run before a withdraw is picked, or the screen gets a null
 * profile. The context, profile, fragment manager and option listener are package fields, so those
 * click listeners can reach them.
 */
package com.norrirex.shaishai.ui.hold.mine;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.norrirex.shaishai.R;
import com.norrirex.shaishai.entity.UserProfile;
import com.norrirex.shaishai.ui.comp.misc.WithDrawOptionDialogFragment;

/**
 * Header of the model's gift list: daily, sharing and balance counts, with the withdraw button
 * (WithdrawOptionClickListener) and the withdraw help link. A chosen withdraw option opens the
 * cash (result 10) or starcoin (result 11) withdraw screen with the current profile.
 */
public class ModelAccountView extends FrameLayout {

    Context context;
    UserProfile userProfile;
    FragmentManager fragmentManager;
    WithDrawOptionDialogFragment.OnWithdrawOptionListener withdrawOptionListener;

    private TextView dailyText;
    private TextView sharingText;
    private TextView balanceText;
    private View noDataPanel;

    public ModelAccountView(Context context) {
        super(context);
        this.context = context;
        // With any other kind of context, fragmentManager stays null.
        if (context instanceof FragmentActivity) {
            fragmentManager = ((FragmentActivity) context).getSupportFragmentManager();
        }

        View view = LayoutInflater.from(context).inflate(R.layout.model_account_header, this, true);
        dailyText = (TextView) view.findViewById(R.id.text_model_account_daily);
        sharingText = (TextView) view.findViewById(R.id.text_model_account_sharing);
        balanceText = (TextView) view.findViewById(R.id.text_model_account_balance);
        noDataPanel = view.findViewById(R.id.panel_nodata);

        withdrawOptionListener = new WithdrawOptionListener();
        view.findViewById(R.id.button_model_account_withdraw).setOnClickListener(new WithdrawOptionClickListener(this));
        view.findViewById(R.id.text_model_account_withdraw_help).setOnClickListener(new WithdrawHelpClickListener(this));
    }

    public void setAccountData(UserProfile userProfile, int daily, int sharing, int balance) {
        this.userProfile = userProfile;
        // The counts go through String.valueOf because setText(int) would treat the number as a
        // string resource id.
        dailyText.setText(String.valueOf(daily));
        sharingText.setText(String.valueOf(sharing));
        balanceText.setText(String.valueOf(balance));
    }

    public void setNodata(boolean nodata) {
        // GONE rather than INVISIBLE, so the hidden panel takes no space.
        noDataPanel.setVisibility(nodata ? View.VISIBLE : View.GONE);
    }

    private class WithdrawOptionListener implements WithDrawOptionDialogFragment.OnWithdrawOptionListener {
        @Override
        public void onWithdrawOptionSelected(View view, WithDrawOptionDialogFragment.WithdrawOption option) {
            Class<?> target;
            int requestCode;
            if (option == WithDrawOptionDialogFragment.WithdrawOption.BANK) {
                target = WithdrawCashActivity.class;
                requestCode = 10;
            } else if (option == WithDrawOptionDialogFragment.WithdrawOption.STARCOIN) {
                target = WithdrawStarcoinActivity.class;
                requestCode = 11;
            } else {
                // Any other option returns without opening a screen.
                return;
            }
            Intent intent = new Intent(context, target);
            intent.putExtra("extra_user_profile", userProfile);
            // Only an Activity context can receive a result, so the request code is used just
            // there; any other context starts the screen without one.
            if (context instanceof Activity) {
                ((Activity) context).startActivityForResult(intent, requestCode);
            } else {
                context.startActivity(intent);
            }
        }
    }
}
