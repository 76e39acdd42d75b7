/*
 * Lets the user crop a chosen photo into an avatar and upload it. The photo path arrives in the
 * intent and is loaded, at screen size, into a gesture image view under a clip mask. clipAndUpload
 * turns the mask rectangle into fractions of the scaled image and runs an upload task with them.
 * On success the returned avatar string is stored on the saved user and returned to the caller
 * before the screen finishes; a null result or error shows a toast.
 */
package com.norrirex.shaishai.ui.profile;

import android.content.Intent;
import android.graphics.Point;
import android.graphics.PointF;
import android.os.Bundle;
import android.support.v4.view.MenuItemCompat;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.ViewGroup;

import com.polites.android.GestureImageView;
import com.norrirex.shaishai.R;
import com.norrirex.shaishai.entity.ApiResult;
import com.norrirex.shaishai.entity.User;
import com.norrirex.shaishai.model.user.UploadAvatarTask;
import com.norrirex.shaishai.model.user.UploadAvatarTask.AvatarClipRequest;
import com.norrirex.shaishai.model.user.UploadAvatarTask.AvatarResult;
import com.norrirex.shaishai.session.UserPrefs;
import com.norrirex.shaishai.ui.comp.actionbar.CustomSecondLevelActionBar;
import com.norrirex.shaishai.ui.comp.actionbar.FinishActionProvider;
import com.norrirex.shaishai.ui.comp.base.ImageLoaderWithCSABActivity;
import com.norrirex.shaishai.util.TaskUtil;
import com.norrirex.shaishai.util.ToastUtils;
import com.jaldezo.toolkit.util.DeviceUtil;
import com.jaldezo.toolkit.util.WeakCallbackTask;
import com.jaldezo.toolkit.util.image.ImageDecoder;

public class UserAvatarClipActivity extends ImageLoaderWithCSABActivity {
    GestureImageView imageView;
    ImageClipMaskView clipMaskView;

    private String photoPath;

    private UploadAvatarTask clipTask;
    private AvatarUploadCallback clipCallback;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mine_edit_user_avatar);

        imageView = (GestureImageView) findViewById(R.id.image_mine_user_avatar_to_edit);
        clipMaskView = (ImageClipMaskView) findViewById(R.id.clipmask_mine_user_avatar_to_edit);
        
        // load photo
        Intent intent = getIntent();
        if ( intent != null ) {
            imageLoader.setFadeIn(false);

            photoPath = intent.getStringExtra("extra_photo_selected");

            // The screen's width and height are the decode size passed in the image request.
            Point screenSize = DeviceUtil.getScreenSize(this);
            ImageDecoder.ImageRequest request = new ImageDecoder.ImageRequest(photoPath, screenSize.x, screenSize.y);
            imageLoader.loadImage(request, imageView);
        }
        
        final ViewGroup clippingWrapper = (ViewGroup) findViewById(R.id.panel_mine_user_avatar_to_edit);
        // A global layout listener on the wrapper lets ClipLayoutListener act once layout has
        // given the wrapper its size.
        clippingWrapper.getViewTreeObserver().addOnGlobalLayoutListener(new ClipLayoutListener(this, clippingWrapper));
    }

    @Override
    protected CustomSecondLevelActionBar createCustomActionBar() {
        return new CustomSecondLevelActionBar(this, "修改头像");
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);

        MenuInflater menuInflater = getMenuInflater();
        menuInflater.inflate(R.menu.user_profile_edit_menu, menu);

        FinishActionProvider finishProvider = (FinishActionProvider) MenuItemCompat.getActionProvider(menu
                .findItem(R.id.actionitem_user_profile_edit_finish));
        // The finish action is relabelled as save and enabled from the start; its listener is a
        // ClipFinishListener bound to this activity.
        finishProvider.setTitle(R.string.menu_save);
        finishProvider.setEnabled(true);
        finishProvider.setListener(new ClipFinishListener(this));

        return true;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancels any upload still pending when the screen is destroyed.
        cancelClipTask();
    }
    
    private void cancelClipTask() {
        TaskUtil.cancelTask(clipTask);
    }
    
    final void clipAndUpload() {
        // Parameters for clipping
        int scaledWidth = imageView.getScaledWidth();
        int scaledHeight = imageView.getScaledHeight();

        PointF p = imageView.getPosition();
        int left = clipMaskView.getClippingLeft();
        int right = clipMaskView.getClippingRight();
        int top = clipMaskView.getClippingTop();
        int bottom = clipMaskView.getClippingBottom();

        // p is the image centre in view coordinates, so half the scaled size minus (p minus mask
        // edge) gives the mask edge measured from the image's own edge. Example: scaledWidth 800,
        // p.x 400, left 100, right 500 gives clipLeftRaw 400-300=100 and clipRightRaw 400+100=500.
        float clipLeftRaw = scaledWidth / 2f - (p.x - left);
        float clipRightRaw = scaledWidth / 2f + (right - p.x);
        float clipTopRaw = scaledHeight / 2f - (p.y - top);
        float clipBottomRaw = scaledHeight / 2f + (bottom - p.y);

        if ( clipCallback == null ) clipCallback = new AvatarUploadCallback();

        AvatarClipRequest request = new AvatarClipRequest();
        request.path = photoPath;
        // Each edge is divided by the scaled size, so the example yields x 0.125 and width 0.625.
        // width and height therefore hold the right and bottom edge fractions, not spans. Negative
        // values, where the mask reaches past the image, clamp to 0; there is no upper clamp.
        request.x = Math.max(0, clipLeftRaw / scaledWidth);
        request.y = Math.max(0, clipTopRaw / scaledHeight);
        request.width = Math.max(0, clipRightRaw / scaledWidth);
        request.height = Math.max(0, clipBottomRaw / scaledHeight);

        // Any previous upload is cancelled before the new task takes its place in clipTask.
        cancelClipTask();

        clipTask = new UploadAvatarTask(this, clipCallback);
        clipTask.execute(request);
    }
    
    private class AvatarUploadCallback extends WeakCallbackTask.SimpleCallback<ApiResult<UploadAvatarTask.AvatarResult>> {

        /**
         * A null result or a non-zero errno shows the failure toast and keeps the screen open.
         * Errno 0 with null data does nothing at all.
         */
        @Override
        public void onSuccess(ApiResult<AvatarResult> result) {
            if ( result == null ) {
                ToastUtils.showToastRes(UserAvatarClipActivity.this, R.string.set_avatar_failed);
            } else if ( result.getErrno() == 0 ) {
                // persist user change
                AvatarResult clipResult = result.getData();
                if ( clipResult != null ) {
                    String avatar = clipResult.avatar;

                    // The stored session user gets the new avatar only if one exists. The caller
                    // receives the same string under extra_user_avatar either way.
                    User user  = UserPrefs.getUser();
                    if ( user != null ) {
                        user.setAvatar(avatar);
                        UserPrefs.setUser(user);
                    }

                    Intent data = new Intent();
                    data.putExtra("extra_user_avatar", avatar);
                    setResult(RESULT_OK, data);
                    finish();
                }
            } else {
                ToastUtils.showToastRes(UserAvatarClipActivity.this, R.string.set_avatar_failed);
            }
        }
    }
}
