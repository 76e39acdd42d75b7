/*
 * Avatar variant of MaskImageView that loads a user's picture through an ImageWorker and, when
 * tapped, opens a page for that user. setImageLoader must come before setUser, since setUser
 * passes the stored loader and placeholder to ImageHelper.loadAvatar. The user and CenterType
 * given to setUser decide which page openUserPage starts.
 */
package com.norrirex.shaishai.ui.comp.misc;

import android.content.Context;
import android.util.AttributeSet;

import com.norrirex.shaishai.entity.User;
import com.norrirex.shaishai.session.UserPrefs;
import com.norrirex.shaishai.ui.hold.HoldActivity;
import com.norrirex.shaishai.ui.user.center.CenterType;
import com.norrirex.shaishai.ui.user.center.UserCenterActivity;
import com.norrirex.shaishai.util.ImageHelper;
import com.jaldezo.toolkit.util.image.ImageWorker;

public class MaskAvatarView extends MaskImageView {

    private User user;
    private CenterType userType = CenterType.UNDEFINED;

    private ImageWorker imageLoader;
    private int placeholderRes;

    public MaskAvatarView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public MaskAvatarView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Cancels image work still tied to contentImage once the view leaves the window.
        ImageWorker.cancelWork(contentImage);
    }

    public void setImageLoader(ImageWorker imageLoader, int placeholderRes) {
        this.imageLoader = imageLoader;
        this.placeholderRes = placeholderRes;
    }

    public void setUser(User u, CenterType type) {
        this.user = u;
        this.userType = type;
        ImageHelper.loadAvatar(imageLoader, contentImage, user, placeholderRes);
    }

    @Override
    protected void onImageClick() {
        // Runs from MaskImageView's click handler, before any external image click listener.
        openUserPage(context, user, userType);
    }

    /**
     * Opens the page of the given user as the CenterType says; SnsTextView's name links use it too.
     */
    public static void openUserPage(Context context, User user, CenterType userType) {
        // A null user makes the tap do nothing.
        if (user != null) {
            // the signed-in user's own avatar opens the hold screen
            if (user.getId() == UserPrefs.getUserId()) {
                HoldActivity.start(context, 4);
            } else {
                // userType must not be null, because switching on a null enum throws; any value
                // besides the three handled cases opens nothing.
                switch (userType) {
                    case UNDEFINED:
                        UserCenterActivity.openById(user.getId(), context);
                        break;
                    case MODEL:
                        UserCenterActivity.openModelCenter(user.getId(), context);
                        break;
                    case VIP:
                        UserCenterActivity.openVipCenter(user.getId(), context);
                        break;
                    default:
                        break;
                }
            }
        }
    }
}
