/*
 * Hosts the avatar photo grid fragment and returns the tapped path to the caller under
 * extra_photo_selected with RESULT_OK. Back first closes the fragment's folder manager when it is
 * shown, and leaves the screen only otherwise.
 */
package com.norrirex.shaishai.ui.profile;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;

import com.norrirex.shaishai.R;
import com.norrirex.shaishai.ui.comp.actionbar.CustomSecondLevelActionBar;
import com.norrirex.shaishai.ui.comp.base.CustomSecondLevelActionBarActivity;

public class UserAvatarPickActivity extends CustomSecondLevelActionBarActivity implements UserAvatarPickFragment.PhotoPickListener {
    private String selectedPhoto = "";
    private FragmentManager fragmentManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.user_profile_pick_avatar);
        fragmentManager = getSupportFragmentManager();
    }

    @Override
    protected CustomSecondLevelActionBar createCustomActionBar() {
        return new CustomSecondLevelActionBar(this, "图片");
    }

    @Override
    public void onBackPressed() {
        UserAvatarPickFragment pickFragment = (UserAvatarPickFragment) fragmentManager.findFragmentById(R.id.fragment_user_profile_pick_avatar);
        if ( pickFragment.isFolderMgrShown() ) {
            pickFragment.setFolderMgrShown(false);
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onPhotoPick(String path) {
        selectedPhoto = path;

        Intent data = new Intent();
        data.putExtra("extra_photo_selected", selectedPhoto);
        setResult(RESULT_OK, data);
        finish();
    }
}
