/*
 * Keeps one process-wide record of a position value and the time of its last automatic refresh,
 * decides when a new load is due, and runs at most one HoldFlowerTask at a time. requestRefresh
 * asks isRefreshDue. If no refresh is due, it answers the caller at once with the cached position
 * and false. Otherwise it queues the caller in RefreshCallback and starts a task unless one is
 * already running. On a successful result the callback calls updateRefreshTime, which stores the
 * new state and pushes the position to every registered observer hub, and then answers each queued
 * caller with true. Observers are grouped per Context, and the map holds that Context key weakly.
 */
package com.norrirex.shaishai.ui.comp.matrixitem;

import android.content.Context;
import android.database.Observable;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.norrirex.shaishai.entity.ApiResult;
import com.norrirex.shaishai.entity.HoldItem;
import com.norrirex.shaishai.model.gift.HoldFlowerTask;
import com.norrirex.shaishai.util.DateUtils;
import com.norrirex.shaishai.util.GlobalContext;
import com.jaldezo.toolkit.util.ResultListener;
import com.jaldezo.toolkit.util.WeakCallbackTask;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.WeakHashMap;

public class MatrixItemRefreshManager {
    /**
     * Created eagerly when the class loads, so getInstance never returns null.
     */
    private static MatrixItemRefreshManager INSTANCE = new MatrixItemRefreshManager();

    // 06，12，18
    private static final int[] REFRESH_HOURS = new int[]{6, 12, 18};

    public static interface RefreshObserver {
        public void onRefresh(int position);
    }

    /**
     * A value of -1 means nothing has been loaded yet, and isRefreshDue treats any negative value
     * as due.
     */
    private int currentPosition = -1;
    private Calendar refreshCalendar;
    /**
     * Set by markStale to force the next request to load. It is cleared when a refresh time parses
     * or when a load succeeds.
     */
    private boolean stale = false;
    /**
     * Its values are ObserverHub objects, one per Context. The map itself is the lock for every
     * observer add, remove and dispatch.
     */
    private WeakHashMap<Context, ObserverHub> observers = new WeakHashMap<>();

    private RefreshCallback loadCallback = new RefreshCallback();
    private HoldFlowerTask loadTask;
    private final Context appContext = GlobalContext.getInstance();

    public static MatrixItemRefreshManager getInstance() {
        return INSTANCE;
    }

    private MatrixItemRefreshManager() {
    }

    /**
     * The position is always stored and always dispatched. The refresh time and the stale flag
     * change only when refreshTime is non-empty and parses, so an unparsable time keeps the old
     * calendar.
     */
    public void updateRefreshTime(int position, String refreshTime) {
        currentPosition = position;
        if (!TextUtils.isEmpty(refreshTime)) {
            Date date = DateUtils.parseDateOr(refreshTime, (Date) null);
            if (date != null) {
                stale = false;

                Calendar c = Calendar.getInstance();
                c.setTime(date);
                refreshCalendar = c;
            }
        }
        synchronized (observers) {
            for (ObserverHub ob : observers.values()) {
                if (ob != null)
                    ob.dispatchChanged(currentPosition);
            }
        }
    }

    public int getCurrentPosition() {
        return currentPosition;
    }

    public void markStale() {
        stale = true;
    }

    /**
     * A listener may be null. In that case a load can still start, but no one is told the result.
     */
    public void requestRefresh(ResultListener<Integer> listener) {
        // 当是今天时，若不在间隔内，也不stale，直接返回
        boolean markRefresh = !isRefreshDue();
        if (markRefresh) {
            if (listener != null) {
                listener.onResult(currentPosition, false);
            }
            return;
        }

        // 任务进行中，或者需要刷新均更新回调
        if (loadTask == null || loadTask.getStatus() == AsyncTask.Status.FINISHED) {
            if (listener != null) {
                loadCallback.addCallback(listener);
            }

            // When the global context is null, no task starts. Any listener queued here waits for
            // a later load.
            if (appContext != null) {
                loadTask = new HoldFlowerTask(appContext, loadCallback);
                loadTask.execute();
            }
        } else {
            loadCallback.addCallback(listener);
        }
    }

    /**
     * Example: the last refresh was at 11:30 and it is now 12:05 on the same day. oldHour 11 is
     * below slot 12 and newHour 12 reaches it, so a refresh is due. From 12:10 to 17:59 no slot is
     * crossed, so none is due.
     */
    private boolean isRefreshDue() {
        if (currentPosition < 0 || stale || refreshCalendar == null) {
            return true;
        }

        Calendar newest = Calendar.getInstance();

        int today = newest.get(Calendar.DAY_OF_YEAR);
        int day = refreshCalendar.get(Calendar.DAY_OF_YEAR);
        // Any change of calendar day makes a refresh due, whatever the hours are.
        if (today != day) {
            return true;
        }

        // 本次刷新是否到了下次
        int newHour = newest.get(Calendar.HOUR_OF_DAY);
        int oldHour = refreshCalendar.get(Calendar.HOUR_OF_DAY);

        for (int h : REFRESH_HOURS) {
            if (oldHour < h && newHour >= h) {
                return true;
            }
        }
        return false;
    }

    /**
     * A hub is created the first time a Context registers. Observable.registerObserver throws on a
     * null observer or on one that is already registered.
     */
    public void addObserver(Context context, RefreshObserver ob) {
        synchronized (observers) {
            ObserverHub hub = observers.get(context);
            if (hub == null) {
                hub = new ObserverHub();
                observers.put(context, hub);
            }

            hub.registerObserver(ob);
        }
    }

    /**
     * The Context entry is dropped once its hub has no observers left, so empty hubs do not linger
     * in the map.
     */
    public void removeObserver(Context context, RefreshObserver ob) {
        synchronized (observers) {
            ObserverHub hub = observers.get(context);
            boolean remove = false;
            if (hub != null) {
                hub.unregisterObserver(ob);
                remove = hub.getObserverCount() <= 0;
            }

            if (remove) {
                observers.remove(context);
            }
        }
    }

    public void removeObservers(Context context) {
        synchronized (observers) {
            ObserverHub hub = observers.get(context);
            if (hub != null) {
                hub.unregisterAll();
                observers.remove(context);
            }
        }
    }

    /**
     * Collects the listeners waiting on the current load. They are held through WeakReference, so
     * a listener that nothing else references may be collected and then skipped.
     */
    private class RefreshCallback implements WeakCallbackTask.ResultCallback<ApiResult<HoldItem>> {
        private ArrayList<WeakReference<ResultListener<Integer>>> loadCallbacks = new ArrayList<WeakReference<ResultListener<Integer>>>();

        public void addCallback(ResultListener<Integer> callback) {
            if (callback != null) {
                WeakReference<ResultListener<Integer>> cb = new WeakReference<ResultListener<Integer>>(
                        callback);
                loadCallbacks.add(cb);
            }
        }

        @Override
        public void onSuccess(ApiResult<HoldItem> result) {
            // Only an errno of 0 updates any state. A null or failed result just drops the queued
            // listeners.
            if (result != null && result.getErrno() == 0) {
                HoldItem holdItem = result.getData();
                if (holdItem != null) {
                    updateRefreshTime(holdItem.getItemCount(), holdItem.getAutoTime());
                    for (WeakReference<ResultListener<Integer>> cb : loadCallbacks) {
                        ResultListener<Integer> callback = cb.get();
                        if (callback != null) {
                            callback.onResult(currentPosition, true);
                        }
                    }
                }
                // Cleared even when the result carries no data, so a successful but empty answer
                // still ends the stale state.
                stale = false;
            }
            // The list is emptied after every completion, so each listener hears about at most one
            // load.
            loadCallbacks.clear();
        }

        @Override
        public void onCancelled(ApiResult<HoldItem> result) {
            // On cancellation the queued listeners are discarded without being called.
            loadCallbacks.clear();
        }
    }

    /**
     * Builds on android.database.Observable and its mObservers list.
     */
    private class ObserverHub extends Observable<RefreshObserver> {
        public void dispatchChanged(int currentPosition) {
            synchronized (mObservers) {
                // Walks from the end so that an observer which unregisters itself during onRefresh
                // does not shift the indexes still to be visited.
                for (int i = mObservers.size() - 1; i >= 0; i--) {
                    mObservers.get(i).onRefresh(currentPosition);
                }
            }
        }

        public int getObserverCount() {
            synchronized (mObservers) {
                return mObservers.size();
            }
        }
    }
}
