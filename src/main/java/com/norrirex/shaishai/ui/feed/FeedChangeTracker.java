/*
 * Collects the photos and users that one screen changed and carries them to listeners on another
 * screen through an Intent. writeToIntent stores the non-empty lists under two fixed extra keys.
 * dispatchResult hands a returned Intent and its request code to ChangeNotifier, which reads back
 * only the extras whose flag bit is set and calls each registered FeedChangeListener. The two
 * lists only grow; nothing here clears them.
 */
package com.norrirex.shaishai.ui.feed;

import android.content.Intent;
import android.database.Observable;

import com.norrirex.shaishai.entity.Photo;
import com.norrirex.shaishai.entity.User;

import java.util.ArrayList;

/** 动态数据的更改跟踪器 */
public class FeedChangeTracker {

    private final ChangeNotifier notifier = new ChangeNotifier();

    private ArrayList<Photo> photos = new ArrayList<Photo>();
    private ArrayList<User> users = new ArrayList<User>();

    public void addListener(FeedChangeListener listener) {
        notifier.registerObserver(listener);
    }

    /**
     * Null is ignored, but the same photo added twice is written twice.
     */
    public void addPhoto(Photo photo) {
        if (photo != null) {
            photos.add(photo);
        }
    }

    public void addUser(User user) {
        if (user != null) {
            users.add(user);
        }
    }

    public void writeToIntent(Intent intent) {
        // An empty list is left out, so the reading side gets null for that key, which
        // notifyObservers treats the same as an empty list.
        if (!photos.isEmpty()) {
            intent.putParcelableArrayListExtra("extra_modified_photo", photos);
        }
        if (!users.isEmpty()) {
            intent.putParcelableArrayListExtra("extra_modified_user", users);
        }
    }

    public void dispatchResult(int requestCode, final Intent data) {
        notifier.notifyObservers(requestCode, data);
    }

    public class ChangeNotifier extends Observable<FeedChangeListener> {

        public void notifyObservers(int requestCode, Intent data) {
            if (data == null) return;
            // 请求码中的标志位：0x40 用户已修改，0x20 照片已修改
            ArrayList<User> users = (requestCode & 0x40) > 0
                    ? data.<User>getParcelableArrayListExtra("extra_modified_user") : null;
            ArrayList<Photo> photos = (requestCode & 0x20) > 0
                    ? data.<Photo>getParcelableArrayListExtra("extra_modified_photo") : null;
            // With requestCode 0x60 both lists are read; with 0x21 only photos are read, and users
            // stays null, so onUsersChanged is skipped. Listeners are called from the last
            // registered to the first.
            synchronized(mObservers) {
                for (int i = mObservers.size() - 1; i >= 0; i--) {
                    FeedChangeListener listener = mObservers.get(i);
                    if (users != null && !users.isEmpty()) {
                        listener.onUsersChanged(users);
                    }
                    if (photos != null && !photos.isEmpty()) {
                        listener.onPhotosChanged(photos);
                    }
                }
            }
        }
    }

    /**
     * The empty default methods let a subclass override only the change it cares about.
     */
    public abstract static class FeedChangeListener {
        public void onPhotosChanged(ArrayList<Photo> photos) {}
        public void onUsersChanged(ArrayList<User> users) {}
    }
}
