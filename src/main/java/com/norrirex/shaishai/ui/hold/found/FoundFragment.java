/*
 * Shows entry panels that open other activities, plus follow, tuhao and @-message badges that each
 * show a user's avatar when there is something new. The host activity must supply a LoadListener
 * and an ImageWorker, and it drives updates through onFlagsReplaced and onFlagsMerged. Each flag
 * map first adjusts the badges from the cached summary; its keys marked TRUE are then combined
 * into a bitmask and sent to a GetNewMsgTask. SummaryCallback replaces the whole summary, while
 * DynamicCallback merges only the parts the response reports. Pending tasks are cancelled when the
 * view is destroyed.
 */
package com.norrirex.shaishai.ui.hold.found;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.norrirex.shaishai.R;
import com.norrirex.shaishai.entity.ApiResult;
import com.norrirex.shaishai.entity.User;
import com.norrirex.shaishai.model.message.GetNewMsgTask;
import com.norrirex.shaishai.model.message.GetNewMsgTask.NewMsgBundle;
import com.norrirex.shaishai.ui.hold.TabFlagsObserver;
import com.norrirex.shaishai.util.ImageHelper;
import com.norrirex.shaishai.util.LoadListener;
import com.norrirex.shaishai.util.TaskUtil;
import com.jaldezo.toolkit.util.WeakCallbackTask;
import com.jaldezo.toolkit.util.image.ImageWorker;
import com.jaldezo.toolkit.util.image.ImageWorkerWrapper;

import java.util.HashMap;
import java.util.Map;

@SuppressLint("UseSparseArrays")
public class FoundFragment extends Fragment implements TabFlagsObserver {
	private ViewGroup followPanel;
	private ViewGroup tuhaoPanel;
	private ViewGroup atMsgPanel;
	private ViewGroup topicPanel;
	private ViewGroup nearbyPanel;

	private ViewGroup followNewPanel;
	private ViewGroup tuhaoNewPanel;
	private ViewGroup atMsgNewPanel;
	private ImageView followNewImage;
	private ImageView tuhaoNewImage;
	private ImageView atMsgNewImage;

	/**
	 * Users from every response, keyed by id; this class only adds to it, and a badge stays hidden
	 * while its user is missing here.
	 */
	private SparseArray<User> userCache = new SparseArray<User>();
	/**
	 * Latest full summary from SummaryCallback; while it is null, every badge is hidden.
	 */
	private NewMsgBundle foundSummary;

	private int avatarSize;

	/**
	 * Set in onCreate and read by the click listeners in this package to build their intents.
	 */
	Activity hostActivity;
	LoadListener<TabFlagsObserver> hostListener;
	private ImageWorker imageLoader;

	/**
	 * Kept as two tasks so a full reload and a merge refresh can both be pending; each new request
	 * cancels only the task of its own kind.
	 */
	private GetNewMsgTask summaryTask;
	private GetNewMsgTask refreshTask;
	private SummaryCallback summaryCallback;
	private DynamicCallback refreshCallback;

    @Override
	public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        avatarSize = getResources().getDimensionPixelSize(R.dimen.common_user_avatar_size);
        hostActivity = getActivity();
    }

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		ViewGroup root = (ViewGroup) inflater.inflate(R.layout.hold_found,
				container, false);
		// 加载点击按钮
		followPanel = (ViewGroup) root
				.findViewById(R.id.panel_found_follow);
		tuhaoPanel = (ViewGroup) root
				.findViewById(R.id.panel_found_tuhao);
		atMsgPanel = (ViewGroup) root
				.findViewById(R.id.panel_found_atmsg);
		topicPanel = (ViewGroup) root
				.findViewById(R.id.panel_found_topic);
		nearbyPanel = (ViewGroup) root
				.findViewById(R.id.panel_found_nearby);

		// 加载新消息提示
		followNewPanel = (ViewGroup) root
				.findViewById(R.id.panel_found_follow_new);
		tuhaoNewPanel = (ViewGroup) root
				.findViewById(R.id.panel_found_tuhao_new);
		atMsgNewPanel = (ViewGroup) root
				.findViewById(R.id.panel_found_atmsg_new);

		followNewImage = (ImageView) root
				.findViewById(R.id.image_found_follow_new);
		tuhaoNewImage = (ImageView) root
				.findViewById(R.id.image_found_tuhao_new);
		atMsgNewImage = (ImageView) root
				.findViewById(R.id.image_found_atmsg_new);

		bindClickListeners();
		return root;
	}

	private void bindClickListeners() {
		followPanel.setOnClickListener(new FollowClickListener(this));
		tuhaoPanel.setOnClickListener(new TuhaoClickListener(this));
		atMsgPanel.setOnClickListener(new AtMsgClickListener(this));
		topicPanel.setOnClickListener(new TopicClickListener(this));
		nearbyPanel.setOnClickListener(new NearByClickListener(this));
	}

	@SuppressWarnings("unchecked")
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		try {
            // Both casts sit inside the try, so a host that lacks either interface gets a
            // ClassCastException naming the host.
            hostListener = (LoadListener<TabFlagsObserver>) hostActivity;
		    imageLoader = ((ImageWorkerWrapper) hostActivity).getImageWorker();
		} catch (ClassCastException e) {
			throw new ClassCastException(hostActivity.toString()
					+ " must implement interface ImageWorkerWrapper and ObservableProxy<NewMsgObserver>");
		}
		// Hands this fragment to the host once the host is known; onDestroyView makes the matching
		// onSuccess call.
		hostListener.onProgress(this);
	}

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Cancelling the tasks keeps their callbacks from updating badge views after the view
        // hierarchy is gone.
        TaskUtil.cancel(summaryTask);
        TaskUtil.cancel(refreshTask);
        hostListener.onSuccess(this);
    }

	/**
	 * Requires onCreateView to have run, because applyUnreadState touches the badge views;
	 * replaced flags start a full summary load.
	 */
	@Override
	public void onFlagsReplaced(Map<Integer, Boolean> flags) {
        if (flags == null || flags.isEmpty()) {
            return;
        }
        applyUnreadState(flags);
        loadCounts(flags, false);
	}

	/**
	 * Merged flags start a partial refresh whose result is folded into the existing summary.
	 */
	@Override
	public void onFlagsMerged(Map<Integer, Boolean> flags) {
        if (flags == null || flags.isEmpty()) {
            return;
        }
        applyUnreadState(flags);
        loadCounts(flags, true);
	}

    private void loadCounts(Map<Integer, Boolean> flags, boolean fromPush) {
        if (flags == null || flags.isEmpty()) {
            return;
        }
        // OR-ing the keys mapped to TRUE builds the request mask: {1: true, 2: false, 4: true}
        // gives 1 | 4 = 5, while a map with no TRUE value gives 0 and sends nothing.
        int type = 0;
        for (Map.Entry<Integer, Boolean> entry : flags.entrySet()) {
            if (entry.getValue() == Boolean.TRUE) {
                type |= entry.getKey();
            }
        }
        if (type <= 0) {
            return;
        }
        if (!fromPush) {
            TaskUtil.cancel(summaryTask);
            if (summaryCallback == null) {
                summaryCallback = new SummaryCallback();
            }
            summaryTask = new GetNewMsgTask(hostActivity, summaryCallback);
            summaryTask.execute(type);
        } else {
            TaskUtil.cancel(refreshTask);
            if (refreshCallback == null) {
                refreshCallback = new DynamicCallback();
            }
            refreshTask = new GetNewMsgTask(hostActivity, refreshCallback);
            refreshTask.execute(type);
        }
    }

	/**
	 * Key 1 selects the follow badge, 4 the tuhao badge and 2 the @-message badge; other keys are
	 * ignored. A FALSE value first clears that part of the summary, so the refresh hides the
	 * badge, while TRUE only refreshes it from the current summary. A null map refreshes all three
	 * badges. With no summary, every badge is hidden whatever the flags say.
	 */
	private void applyUnreadState(Map<Integer, Boolean> flags) {
		if (foundSummary == null) {
			followNewPanel.setVisibility(View.INVISIBLE);
			tuhaoNewPanel.setVisibility(View.INVISIBLE);
			atMsgNewPanel.setVisibility(View.INVISIBLE);
		} else {
			if (flags != null) {
				if (flags.containsKey(1)) {
					if (flags.get(1) == Boolean.FALSE) {
						foundSummary.followingphoto = null;
					}
					updateFollowBadge();
				}
				if (flags.containsKey(4)) {
					if (flags.get(4) == Boolean.FALSE) {
						foundSummary.tuhaomsg = null;
					}
					updateTuhaoBadge();
				}
				if (flags.containsKey(2)) {
					if (flags.get(2) == Boolean.FALSE) {
						foundSummary.clearAt();
					}
					updateAtMsgBadge();
				}
			} else {
				updateFollowBadge();
				updateTuhaoBadge();
				updateAtMsgBadge();
			}
		}
	}

	/**
	 * Called only when foundSummary is non-null. The badge shows only when the follow entry exists
	 * and its user is cached; INVISIBLE keeps the badge's space in the layout.
	 */
	private void updateFollowBadge() {
		boolean ready = false;
		if (foundSummary.followingphoto != null) {
			User user = userCache.get(foundSummary.followingphoto.getUserid());
			if (user != null) {
				ImageHelper.loadAvatar(imageLoader, followNewImage,
						user, avatarSize);
				ready = true;
			}
		}
		followNewPanel.setVisibility(ready ? View.VISIBLE : View.INVISIBLE);
	}

	private void updateTuhaoBadge() {
		boolean ready = false;
		if (foundSummary.tuhaomsg != null) {
			User user = userCache.get(foundSummary.tuhaomsg.getUserid());
			if (user != null) {
				ImageHelper.loadAvatar(imageLoader, tuhaoNewImage,
						user, avatarSize);
				ready = true;
			}
		}
		tuhaoNewPanel.setVisibility(ready ? View.VISIBLE : View.INVISIBLE);
	}

	private void updateAtMsgBadge() {
		boolean ready = false;
		if (foundSummary.hasAt()) {
			User user = null;
			int userId = foundSummary.getAtUserId();
			// An id of 0 or below skips the cache lookup and leaves the badge hidden.
			if (userId > 0) {
				user = userCache.get( userId);
			}
			if (user != null) {
				ImageHelper.loadAvatar(imageLoader, atMsgNewImage,
						user, avatarSize);
				ready = true;
			}
		}
		atMsgNewPanel.setVisibility(ready ? View.VISIBLE : View.INVISIBLE);
	}

	private class SummaryCallback extends
			WeakCallbackTask.SimpleCallback<ApiResult<NewMsgBundle>> {
		@Override
		public void onSuccess(ApiResult<NewMsgBundle> result) {
			// Only a result with errno 0 is applied; any other result leaves the summary and the
			// badges unchanged.
			if (result != null && result.getErrno() == 0) {
				// Replaces the whole summary; if getData returns null, the refresh below hides all
				// badges.
				foundSummary = result.getData();
                if (foundSummary != null && foundSummary.users != null) {
                    for (User user : foundSummary.users) {
                        userCache.put(user.getId(), user);
                    }
                }
				applyUnreadState(null);
			}
		}
	}

	private class DynamicCallback extends
			WeakCallbackTask.SimpleCallback<ApiResult<NewMsgBundle>> {
		@Override
		public void onSuccess(ApiResult<NewMsgBundle> result) {
			if (result != null && result.getErrno() == 0) {
				NewMsgBundle data = result.getData();
                Map<Integer, Boolean> retrieved = null;
				if (data != null) {
                    if (data.users != null) {
                        for(User user : data.users) {
                            userCache.put(user.getId(), user);
                        }
                    }
                    // The type mask tells which parts the response carries: type 3 copies the
                    // follow entry and the @-message data and yields {1: true, 2: true}, so only
                    // those two badges refresh.
                    int type = data.type;
                    // Without a summary nothing is merged and retrieved stays null, so every badge
                    // is hidden even though the users were cached. With a summary but type 0 or
                    // less, or null data, the null map refreshes all three badges.
                    if (foundSummary != null && type > 0) {
                        retrieved = new HashMap<Integer, Boolean>();
                        if ((type & 1) > 0) {
                            foundSummary.followingphoto = data.followingphoto;
                            retrieved.put(1, true);
                        }
                        if ((type & 2) > 0) {
                            foundSummary.copyAtFrom(data);
                            retrieved.put(2, true);
                        }
                        if ((type & 4) > 0) {
                            foundSummary.tuhaomsg = data.tuhaomsg;
                            retrieved.put(4, true);
                        }
                    }
                }
				applyUnreadState(retrieved);
			}
		}
	}
}
