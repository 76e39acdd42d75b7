package com.norrirex.shaishai.ui.feed.viewer;

import android.graphics.Point;

import com.norrirex.shaishai.entity.Comment;
import com.norrirex.shaishai.entity.Memeda;
import com.norrirex.shaishai.entity.Photo;
import com.norrirex.shaishai.entity.User;
import com.norrirex.shaishai.model.gift.MemedaTask;
import com.norrirex.shaishai.model.comment.CommentBundle;
import com.norrirex.shaishai.model.comment.EarliestCommentsTask;
import com.norrirex.shaishai.model.like.KissNotifyTask;
import com.norrirex.shaishai.ui.feed.FeedChangeTracker;
import com.norrirex.shaishai.ui.feed.viewer.board.SoundPlayer;
import com.jaldezo.toolkit.util.ResultListener;

/**
 * Cache and services the viewer parts call into: photos, users, comments and memeda by id, screen
 * size, board loading state and gift outcomes.
 */
public interface PhotoViewerHost {

    Photo getPhoto(int id);
    void updatePhoto(Photo p);
    FeedChangeTracker getFeedState();

    User getUser(int id);
    void putUser(User user);

    Comment[] getComments(int photoId, boolean[] pageBegin);

    void onCommentsLoaded(int photoId, Comment[] comments, User[] users, boolean hasMore);

    Memeda getMemeda(int photoId, boolean[] pageBegin);

    void putMemeda(int photoId, Memeda memeda);

    Point getScreenSize();

    /** The board is shown (the bar hides) or left (the bar shows again). */
    void showBoardLoading();
    void hideBoardLoading();

    /** The memeda popup can show for this photo, or must hide. */
    void onGiftSent(int photoId);
    void onGiftFailed(int photoId);

    /**
     * These three loaders match PhotoDataLoader's loaders in name and signature.
     */
    MemedaTask loadKissers(int kisserId, ResultListener<MemedaTask.MemedaResult> listener);

    KissNotifyTask loadKissPhoto(int kisserId, ResultListener<Photo.KissPhoto> listener);

    EarliestCommentsTask loadComments(int memedaId, ResultListener<CommentBundle> listener);

    SoundPlayer getBoardHelper();

    /** The board view of the photo on screen, or null in detail mode. */
    PhotoBoardView getBoard();

}
