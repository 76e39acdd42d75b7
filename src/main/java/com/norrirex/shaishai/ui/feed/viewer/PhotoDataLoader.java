/*
 * Starts and deduplicates the viewer's network loads: earliest comments, kissers and kiss photos
 * per id, plus adding a memeda to a photo. Each keyed load pairs a callback map with a task map. A
 * call made while that id's task is unfinished only swaps the listener and returns null, and any
 * task returned is left for the caller to execute. Callbacks write results into the host's caches,
 * notify the listener through a weak reference, and delete both entries so the next call starts
 * fresh.
 */
package com.norrirex.shaishai.ui.feed.viewer;

import android.content.Context;
import android.os.AsyncTask;
import android.util.SparseArray;

import com.norrirex.shaishai.R;
import com.norrirex.shaishai.entity.ApiResult;
import com.norrirex.shaishai.entity.Comment;
import com.norrirex.shaishai.entity.Memeda;
import com.norrirex.shaishai.entity.MemedaItem;
import com.norrirex.shaishai.entity.Photo;
import com.norrirex.shaishai.entity.User;
import com.norrirex.shaishai.model.gift.AddMemedaTask;
import com.norrirex.shaishai.model.gift.MemedaTask;
import com.norrirex.shaishai.model.comment.CommentBundle;
import com.norrirex.shaishai.model.comment.CommentListTask;
import com.norrirex.shaishai.model.comment.EarliestCommentsTask;
import com.norrirex.shaishai.model.like.KissNotifyTask;
import com.norrirex.shaishai.ui.feed.FeedChangeTracker;
import com.norrirex.shaishai.util.ToastUtils;
import com.jaldezo.toolkit.util.ResultListener;
import com.jaldezo.toolkit.util.WeakCallbackTask;

import java.lang.ref.WeakReference;

public class PhotoDataLoader {

    private Context context;
    private PhotoViewerHost host;

    /**
     * Keyed by memeda id, these hold the task handed out for that id and the callback it reports
     * to; the callback survives listener swaps.
     */
    private SparseArray<EarliestCommentsTask> scoreLoads = new SparseArray<EarliestCommentsTask>();
    private SparseArray<CommentsLoadCallback> commentLoads = new SparseArray<CommentsLoadCallback>();
    private SparseArray<CommentListTask> commentRequests = new SparseArray<CommentListTask>();
    private SparseArray<ResultListener<CommentBundle>> commentListeners = new SparseArray<ResultListener<CommentBundle>>();

    /**
     * The same pairing for kisser loads, keyed by kisserId.
     */
    private SparseArray<MemedaTask> kisserLoads = new SparseArray<MemedaTask>();
    private SparseArray<KissersLoadCallback> kisserListeners = new SparseArray<KissersLoadCallback>();

    /**
     * Add-memeda callbacks, keyed by photo id and reused across calls; no task is tracked for
     * them.
     */
    private SparseArray<MemedaLoadCallback> memedaLoads = new SparseArray<MemedaLoadCallback>();

    /**
     * The same pairing for kiss-photo loads, also keyed by kisserId.
     */
    private SparseArray<KissNotifyTask> kissPhotoLoads = new SparseArray<KissNotifyTask>();
    private SparseArray<KissPhotoLoadCallback> kissPhotoListeners = new SparseArray<KissPhotoLoadCallback>();

    /**
     * Told of successful memeda adds; while it is null, only the host cache is updated.
     */
    private MemedaLoadListener listener;

    public PhotoDataLoader(Context context, PhotoViewerHost host) {
        this.context = context;
        this.host = host;
    }

    public void setListener(MemedaLoadListener listener) {
        this.listener = listener;
    }

    // Returns null while a load for the same id is still running
    public EarliestCommentsTask loadComments(int memedaId, ResultListener<CommentBundle> listener) {
        // Only the latest listener is told. For example, loadComments(7, A) returns task T; if
        // loadComments(7, B) is called before T ends, it returns null, and B, not A, gets T's
        // result.
        CommentsLoadCallback callback = commentLoads.get(memedaId);
        if (callback == null) {
            callback = new CommentsLoadCallback(memedaId, listener);
            commentLoads.put(memedaId, callback);
        } else {
            callback.setListener(listener);
        }
        EarliestCommentsTask task = scoreLoads.get(memedaId);
        // A FINISHED task is replaced. A PENDING one counts as in flight, so a task that is
        // returned but never executed makes every later call for that id return null.
        if (task == null || task.getStatus() == AsyncTask.Status.FINISHED) {
            task = new EarliestCommentsTask(context, callback);
            scoreLoads.put(memedaId, task);
        } else {
            task = null;
        }
        return task;
    }

    /**
     * Follows the same scheme as loadComments for kisser data: it returns a new MemedaTask for the
     * caller to execute, or null while one for this id is unfinished.
     */
    public MemedaTask loadKissers(int kisserId, ResultListener<MemedaTask.MemedaResult> listener) {
        KissersLoadCallback callback = kisserListeners.get(kisserId);
        if (callback == null) {
            // kisserId becomes the callback's memedaId, the key that callback later deletes, so
            // both maps stay in step.
            callback = new KissersLoadCallback(kisserId, listener);
            kisserListeners.put(kisserId, callback);
        } else {
            callback.setListener(listener);
        }
        MemedaTask task = kisserLoads.get(kisserId);
        if (task == null || task.getStatus() == AsyncTask.Status.FINISHED) {
            task = new MemedaTask(context, callback);
            kisserLoads.put(kisserId, task);
        } else {
            task = null;
        }
        return task;
    }

    /**
     * Follows the same scheme for kiss-photo notifications, keyed by kisserId; the photo that the
     * callback updates comes from the response instead.
     */
    public KissNotifyTask loadKissPhoto(int kisserId, ResultListener<Photo.KissPhoto> listener) {
        KissPhotoLoadCallback callback = kissPhotoListeners.get(kisserId);
        if (callback == null) {
            callback = new KissPhotoLoadCallback(kisserId, listener);
            kissPhotoListeners.put(kisserId, callback);
        } else {
            callback.setListener(listener);
        }
        KissNotifyTask task = kissPhotoLoads.get(kisserId);
        if (task == null || task.getStatus() == AsyncTask.Status.FINISHED) {
            task = new KissNotifyTask(context, callback);
            kissPhotoLoads.put(kisserId, task);
        } else {
            task = null;
        }
        return task;
    }

    /**
     * Executes a new add-memeda request on every call with no in-flight check, so two quick calls
     * send two requests. Photo and item must not be null, and free is sent as the force flag.
     */
    public void loadMemeda(Photo photo, MemedaItem item, boolean free) {
        int photoId = photo.getId();
        MemedaLoadCallback callback = memedaLoads.get(photoId);
        if (callback == null) {
            callback = new MemedaLoadCallback(photoId);
            memedaLoads.put(photoId, callback);
        }
        AddMemedaTask.AddMemedaParams params = new AddMemedaTask.AddMemedaParams();
        params.photoId = photoId;
        params.itemId = item.getId();
        params.force = free;
        AddMemedaTask task = new AddMemedaTask(context, callback);
        task.execute(params);
    }

    /**
     * Handles an add-memeda result for one photo id, held in memedaId: it caches the memeda on
     * success and shows a toast on failure, where a null result counts as a network error.
     */
    private class MemedaLoadCallback extends WeakCallbackTask.SimpleCallback<ApiResult<AddMemedaTask.AddMemedaResult>> {

        private int memedaId;

        public MemedaLoadCallback(int memedaId) {
            this.memedaId = memedaId;
        }

        @Override
        public void onSuccess(ApiResult<AddMemedaTask.AddMemedaResult> result) {
            if (result == null) {
                ToastUtils.showToastRes(context, R.string.memeda_failed_net_error);
                return;
            }
            final int code = result.getErrno();
            // The host gets the memeda before the listener hears of it; a success that lacks data
            // or a memeda is dropped without notice.
            if (code == 0) {
                AddMemedaTask.AddMemedaResult data = result.getData();
                if (data != null) {
                    Memeda memeda = data.memeda;
                    if (memeda != null) {
                        host.putMemeda(memedaId, memeda);
                        if (listener != null) {
                            listener.onMemedaLoaded(memedaId, data);
                        }
                    }
                }
            } else {
                // Codes 4031 and 4032 have their own message resources; any other nonzero code is
                // shown in a formatted message that includes the code.
                if (code == 4031) {
                    ToastUtils.showToastRes(context, R.string.memeda_failed_lack_starcoin_credit);
                } else if (code == 4032) {
                    ToastUtils.showToastRes(context, R.string.memeda_failed_lack_memedaitem);
                } else {
                    ToastUtils.showFormattedToast(context, R.string.memeda_failed_withcode, code);
                }
            }
        }
    }

    private class CommentsLoadCallback implements WeakCallbackTask.ResultCallback<ApiResult<CommentBundle>> {

        private int memedaId;
        /**
         * Held weakly so that a pending load does not keep its listener alive; if the listener has
         * been collected, the host still receives the comments.
         */
        private WeakReference<ResultListener<CommentBundle>> listener;

        public CommentsLoadCallback(int memedaId, ResultListener<CommentBundle> listener) {
            this.memedaId = memedaId;
            this.listener = new WeakReference<ResultListener<CommentBundle>>(listener);
        }

        public void setListener(ResultListener<CommentBundle> listener) {
            this.listener = new WeakReference<ResultListener<CommentBundle>>(listener);
        }
        @Override
        public void onSuccess(ApiResult<CommentBundle> result) {
            // A null result returns before the deletes, so the entries remain. The task is then
            // FINISHED, so the next loadComments starts a new task and reuses this callback.
            if (result == null) return;
            if (result.getErrno() == 0) {
                CommentBundle data = result.getData();
                if (data != null) {
                    Comment[] comments = data.comments;
                    User[] users = data.users;
                    // hasMore is always false on this path.
                    host.onCommentsLoaded(memedaId, comments, users, false);
                    ResultListener<CommentBundle> l = listener.get();
                    if (l != null) {
                        l.onResult(data, true);
                    }
                }
            }
            // Reached after any non-null result, including a nonzero errno, so a failed load can
            // be retried.
            scoreLoads.delete(memedaId);
            commentLoads.delete(memedaId);
        }

        @Override
        public void onCancelled(ApiResult<CommentBundle> result) {
            scoreLoads.delete(memedaId);
            commentLoads.delete(memedaId);
        }

    }

    /**
     * Caches the result's memeda and kisser on the host, then tells the weakly held listener; it
     * frees the id both on completion and on cancel.
     */
    private class KissersLoadCallback implements WeakCallbackTask.ResultCallback<ApiResult<MemedaTask.MemedaResult>> {

        private int memedaId;
        private WeakReference<ResultListener<MemedaTask.MemedaResult>> listener;

        public KissersLoadCallback(int memedaId, ResultListener<MemedaTask.MemedaResult> listener) {
            this.memedaId = memedaId;
            this.listener = new WeakReference<ResultListener<MemedaTask.MemedaResult>>(listener);
        }

        public void setListener(ResultListener<MemedaTask.MemedaResult> listener) {
            this.listener = new WeakReference<ResultListener<MemedaTask.MemedaResult>>(listener);
        }
        @Override
        public void onSuccess(ApiResult<MemedaTask.MemedaResult> result) {
            if (result == null) return;
            if (result.getErrno() == 0) {
                MemedaTask.MemedaResult data = result.getData();
                if (data != null) {
                    Memeda memeda = data.memeda;
                    host.putMemeda(memedaId, memeda);
                    User kisser = data.kisser;
                    if (kisser != null) {
                        int kisserId = kisser.getId();
                        // The kisser is added only if the host has no user with that id, so a
                        // cached user is never replaced.
                        User k = host.getUser(kisserId);
                        if (k == null) {
                            host.putUser(kisser);
                        }
                    }
                    ResultListener<MemedaTask.MemedaResult> l = listener.get();
                    if (l != null) {
                        l.onResult(data, true);
                    }
                }
            }
            kisserLoads.delete(memedaId);
            kisserListeners.delete(memedaId);
        }

        @Override
        public void onCancelled(ApiResult<MemedaTask.MemedaResult> result) {
            kisserLoads.delete(memedaId);
            kisserListeners.delete(memedaId);
        }

    }

    private class KissPhotoLoadCallback extends WeakCallbackTask.SimpleCallback<ApiResult<Photo.KissPhoto>> {

        private int photoId;
        private WeakReference<ResultListener<Photo.KissPhoto>> listener;

        public KissPhotoLoadCallback(int photoId, ResultListener<Photo.KissPhoto> listener) {
            this.photoId = photoId;
            this.listener = new WeakReference<ResultListener<Photo.KissPhoto>>(listener);
        }

        public void setListener(ResultListener<Photo.KissPhoto> listener) {
            this.listener = new WeakReference<ResultListener<Photo.KissPhoto>>(listener);
        }
        @Override
        public void onSuccess(ApiResult<Photo.KissPhoto> result) {
            if (result == null) return;
            if (result.getErrno() == 0) {
                Photo.KissPhoto kissPhoto = result.getData();
                if (kissPhoto != null) {
                    // The cached photo is found by the id in the response, not by this callback's
                    // key.
                    int kissid = kissPhoto.getPhotoid();
                    Photo photo = host.getPhoto(kissid);
                    if (photo != null) {
                        photo.setKissphoto(kissPhoto);
                        // The photo is marked kissed, written back to the host, and handed to the
                        // feed change tracker when there is one.
                        photo.markKissed();
                        host.updatePhoto(photo);
                        FeedChangeTracker feedState = host.getFeedState();
                        if (feedState != null) {
                            feedState.addPhoto(photo);
                        }
                    }
                    // The listener is told even when the host has no cached photo for that id.
                    ResultListener<Photo.KissPhoto> l = listener.get();
                    if (l != null) {
                        l.onResult(kissPhoto, true);
                    }
                }
            }
            kissPhotoLoads.delete(photoId);
            kissPhotoListeners.delete(photoId);
        }
    }

    public interface MemedaLoadListener {
        void onMemedaLoaded(int memedaId, AddMemedaTask.AddMemedaResult result);
    }
}
