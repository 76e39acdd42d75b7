/*
 * Adds a custom action bar and parent-directed back navigation on top of the login-gated base.
 * onCreate asks the subclass for a CustomSecondLevelActionBar and, if one is returned, hides the
 * standard home, title and logo and shows only that view; onBackPressed navigates up to the
 * declared parent unless the launching intent asks otherwise.
 */
package com.norrirex.shaishai.ui.comp.base;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.NavUtils;
import android.support.v7.app.ActionBar;

import com.norrirex.shaishai.ui.comp.actionbar.CustomSecondLevelActionBar;

public abstract class CustomSecondLevelActionBarActivity extends BaseActionBarActivity {

    protected ActionBar actionBar;
    public CustomSecondLevelActionBar customActionBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        actionBar = getSupportActionBar();
        customActionBar = createCustomActionBar();
        // A null result leaves the default action bar untouched.
        if(customActionBar != null) {
            actionBar.setDisplayShowHomeEnabled(false);
            actionBar.setDisplayShowTitleEnabled(false);
            actionBar.setDisplayUseLogoEnabled(false);
            actionBar.setDisplayHomeAsUpEnabled(false);
            actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
            actionBar.setCustomView(customActionBar);
        }
    }

    @Override
    public void onBackPressed() {
        Intent upIntent = NavUtils.getParentActivityIntent(this);
        // 1 means: navigate up to the parent activity
        int backAction = getIntent().getIntExtra("extra_back_action", 1);
        // Any extra value other than 1, or an activity with no declared parent, falls back to the
        // normal back behaviour.
        if(upIntent != null && backAction == 1) {
            NavUtils.navigateUpTo(this, upIntent);
        } else {
            super.onBackPressed();
        }
    }

    protected abstract CustomSecondLevelActionBar createCustomActionBar();

}
