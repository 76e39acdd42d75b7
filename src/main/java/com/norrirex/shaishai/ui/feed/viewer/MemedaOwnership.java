/*
 * Decides whether a memeda belongs to the logged-in user. It returns true only when photo and
 * memeda are both non-null, the memeda is on this photo, the photo is not yet kissed, the memeda
 * is an unscored kiss, and the stored user's id equals the memeda's kisser.
 */
package com.norrirex.shaishai.ui.feed.viewer;

import com.norrirex.shaishai.entity.Memeda;
import com.norrirex.shaishai.entity.Photo;
import com.norrirex.shaishai.entity.User;
import com.norrirex.shaishai.session.UserPrefs;

public class MemedaOwnership {

    public static boolean isOwnMemeda(Photo photo, Memeda memeda) {
        if (photo == null || memeda == null ||
                photo.getId() != memeda.getPhotoId() ||
                photo.isKissed() == true || memeda.isUnscoredKiss() == false)
            return false;
        User user = UserPrefs.getUser();
        if (user != null && user.getId() == memeda.getKisser()) {
            return true;
        }
        return false;
    }

}
