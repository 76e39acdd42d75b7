package com.norrirex.shaishai.ui.feed;

import android.content.Intent;
import android.graphics.Point;
import android.os.Bundle;
import android.util.SparseArray;
import android.view.View;
import android.widget.AbsListView;

import com.norrirex.shaishai.entity.Comment;
import com.norrirex.shaishai.entity.Memeda;
import com.norrirex.shaishai.entity.Photo;
import com.norrirex.shaishai.entity.User;
import com.norrirex.shaishai.model.PhotoApi;
import com.norrirex.shaishai.model.comment.CommentBundle;
import com.norrirex.shaishai.model.comment.EarliestCommentsTask;
import com.norrirex.shaishai.model.gift.MemedaTask;
import com.norrirex.shaishai.model.like.KissNotifyTask;
import com.norrirex.shaishai.ui.comp.base.ImageFetcherWithCSABActivity;
import com.norrirex.shaishai.ui.comp.photo.PhotoDynamicItemView;
import com.norrirex.shaishai.ui.feed.viewer.PhotoBoardView;
import com.norrirex.shaishai.ui.feed.viewer.PhotoDataLoader;
import com.norrirex.shaishai.ui.feed.viewer.PhotoViewerHost;
import com.norrirex.shaishai.ui.feed.viewer.SinglePhotoViewerActivity;
import com.norrirex.shaishai.ui.feed.viewer.board.SoundPlayer;
import com.jaldezo.toolkit.util.DeviceUtil;
import com.jaldezo.toolkit.util.ResultListener;

import java.util.ArrayList;

/**
 * The host of the photo feed screens (following feed, topic photos): the loaded photos in order,
 * the user, comment and memeda caches the PhotoDynamicItemView rows read, and the row actions.
 */
public abstract class PhotoFeedHostActivity extends ImageFetcherWithCSABActivity implements
        PhotoViewerHost, PhotoDynamicItemView.OnOperationListener {

    protected final ArrayList<Photo> photos = new ArrayList<Photo>();
    private final SparseArray<User> users = new SparseArray<User>();
    private final SparseArray<Comment[]> comments = new SparseArray<Comment[]>();
    private final SparseArray<Memeda> memedas = new SparseArray<Memeda>();
    private final FeedChangeTracker feedState = new FeedChangeTracker();
    private PhotoDataLoader dataLoader;
    private Point screenSize;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        dataLoader = new PhotoDataLoader(this, this);
        screenSize = DeviceUtil.getScreenSize(this);
    }

    /** Replaces (start of a list) or extends the photos; returns how many new photos were added. */
    protected int addPhotos(PhotoApi.ListData data, boolean replace) {
        if (replace) {
            photos.clear();
        }
        if (data == null) {
            return 0;
        }
        if (data.users != null) {
            for (User user : data.users) {
                putUser(user);
            }
        }
        int added = 0;
        if (data.photos != null) {
            for (Photo photo : data.photos) {
                if (getPhoto(photo.getId()) == null) {
                    photos.add(photo);
                    added++;
                }
            }
        }
        return added;
    }

    /** Binds a row; null when the owner of the photo is not known. */
    protected View bindRow(int position, View convertView, int dynamicType) {
        Photo photo = photos.get(position);
        PhotoDynamicItemView view = convertView instanceof PhotoDynamicItemView
                ? (PhotoDynamicItemView) convertView : new PhotoDynamicItemView(this);
        view.setOnOperationClickListener(this);
        view.setDynamicType(dynamicType);
        view.bind(photo, getUser(photo.getUserid()));
        return view;
    }

    /** Starts the comment and memeda loads of the rows on screen. */
    protected void loadVisibleRows(AbsListView list) {
        for (int i = 0; i < list.getChildCount(); i++) {
            View child = list.getChildAt(i);
            if (child instanceof PhotoDynamicItemView) {
                ((PhotoDynamicItemView) child).loadEarliestComments();
                ((PhotoDynamicItemView) child).loadMemeda();
            }
        }
    }

    @Override
    public void onOperation(View view, FeedActionType actionType, Photo photo) {
        if (photo == null) {
            return;
        }
        if (actionType == FeedActionType.IMAGE || actionType == FeedActionType.COMMENT) {
            Intent intent = new Intent(this, SinglePhotoViewerActivity.class);
            intent.putExtra("extra_photo_id", photo.getId());
            intent.putExtra("extra_to_send_comment", actionType == FeedActionType.COMMENT);
            startActivity(intent);
        }
    }

    @Override
    public Photo getPhoto(int id) {
        for (Photo photo : photos) {
            if (photo.getId() == id) {
                return photo;
            }
        }
        return null;
    }

    @Override
    public void updatePhoto(Photo p) {
        for (int i = 0; i < photos.size(); i++) {
            if (photos.get(i).getId() == p.getId()) {
                photos.set(i, p);
            }
        }
    }

    @Override
    public FeedChangeTracker getFeedState() {
        return feedState;
    }

    @Override
    public User getUser(int id) {
        return users.get(id);
    }

    @Override
    public void putUser(User user) {
        if (user != null) {
            users.put(user.getId(), user);
        }
    }

    @Override
    public Comment[] getComments(int photoId, boolean[] pageBegin) {
        pageBegin[0] = comments.indexOfKey(photoId) >= 0;
        return comments.get(photoId);
    }

    @Override
    public void onCommentsLoaded(int photoId, Comment[] loaded, User[] commenters, boolean hasMore) {
        comments.put(photoId, loaded);
        if (commenters != null) {
            for (User user : commenters) {
                putUser(user);
            }
        }
    }

    @Override
    public Memeda getMemeda(int photoId, boolean[] pageBegin) {
        pageBegin[0] = memedas.indexOfKey(photoId) >= 0;
        return memedas.get(photoId);
    }

    @Override
    public void putMemeda(int photoId, Memeda memeda) {
        memedas.put(photoId, memeda);
    }

    @Override
    public Point getScreenSize() {
        return screenSize;
    }

    @Override
    public void showBoardLoading() {
    }

    @Override
    public void hideBoardLoading() {
    }

    @Override
    public void onGiftSent(int photoId) {
    }

    @Override
    public void onGiftFailed(int photoId) {
    }

    @Override
    public MemedaTask loadKissers(int kisserId, ResultListener<MemedaTask.MemedaResult> listener) {
        return dataLoader.loadKissers(kisserId, listener);
    }

    @Override
    public KissNotifyTask loadKissPhoto(int kisserId, ResultListener<Photo.KissPhoto> listener) {
        return dataLoader.loadKissPhoto(kisserId, listener);
    }

    @Override
    public EarliestCommentsTask loadComments(int photoId, ResultListener<CommentBundle> listener) {
        return dataLoader.loadComments(photoId, listener);
    }

    @Override
    public SoundPlayer getBoardHelper() {
        return null;
    }

    @Override
    public PhotoBoardView getBoard() {
        return null;
    }
}
