/*
 * Settings click handler that opens FeedbackActivity with a plain intent, using the settings
 * screen as the launching context and expecting no result.
 */
package com.norrirex.shaishai.ui.hold.mine;

import android.content.Intent;
import android.view.View;

import com.norrirex.shaishai.ui.misc.FeedbackActivity;

class FeedbackClickListener implements View.OnClickListener {
    
    final SettingActivity activity;
    
    FeedbackClickListener(SettingActivity activity) {
        this.activity = activity;
    }
    
    @Override
    public void onClick(View v) {
        Intent intent = new Intent(activity, FeedbackActivity.class);
        activity.startActivity(intent);
    }
    
}
