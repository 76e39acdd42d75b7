/*
 * Shows a paged supporter ranking in a pull-to-refresh list and keeps a window of rank rows around
 * a given rank in RankListAdapter. The first load starts on the first onDone() call, or again
 * after a restore if the earlier instance had loaded. Pulling down loads the rows above the window
 * (reverse 1) and scrolling past the end loads the rows below it. refresh() either jumps to the
 * signed-in user's row or reloads the window around that user's rank. Every load first cancels
 * both tasks, so at most one request feeds the adapter at a time. ListScrollHandler shows the
 * go-to-first panel while the user scrolls toward the top.
 */
package com.norrirex.shaishai.ui.feed.rank;

import android.support.v4.view.MotionEventCompat;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.util.SparseArray;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ListView;

import com.norrirex.shaishai.R;
import com.norrirex.shaishai.entity.ApiResult;
import com.norrirex.shaishai.entity.RankItemData;
import com.norrirex.shaishai.entity.User;
import com.norrirex.shaishai.model.rank.SupporterMyRankTask;
import com.norrirex.shaishai.model.rank.SupporterMyRankTask.SupporterMyRankParams;
import com.norrirex.shaishai.model.rank.SupporterMyRankTask.SupporterMyRankResult;
import com.norrirex.shaishai.model.rank.SupporterRankListTask;
import com.norrirex.shaishai.model.rank.SupporterRankListTask.SupporterRankListParams;
import com.norrirex.shaishai.model.rank.SupporterRankListTask.SupporterRankListResult;
import com.norrirex.shaishai.session.UserPrefs;
import com.norrirex.shaishai.util.Callback;
import com.norrirex.shaishai.util.TaskUtil;
import com.jaldezo.toolkit.ui.support.pulltorefresh.PullToRefreshBase;
import com.jaldezo.toolkit.ui.support.pulltorefresh.PullToRefreshListView;
import com.jaldezo.toolkit.util.ArrayUtils;
import com.jaldezo.toolkit.util.WeakCallbackTask.ResultCallback;

import java.util.ArrayList;
import java.util.Collections;

public class SupporterRankListFragment extends Fragment implements Refreshable, Callback, PullToRefreshBase.OnRefreshListener<ListView> {
	private ViewGroup loadingPanel;
	private ViewGroup noRankPanel;
    /**
     * Package-visible so that ListScrollHandler and the click listeners built with this fragment
     * can show or hide it.
     */
    ViewGroup gotoFirstPanel;
	private PullToRefreshListView pullListView;
	ListView listView;
	RankListAdapter adapter;
	private SupporterRankListTask rankTask;
	private SupporterMyRankTask userRankTask;
	private User user;
	/**
	 * Rows asked for per request, and the threshold below which a reply means the list has no more
	 * rows.
	 */
	private int pageSize;
	private ListScrollHandler scrollHandler;
	private String rankType;
	private FirstPageCallback refreshCallback;
	private PageLoadCallback pageCallback;
	private UserRankCallback userRankCallback;
	/**
	 * Becomes true on the first onDone() and is saved in the instance state, so repeated onDone()
	 * calls do not reload and a recreated fragment reloads only if data had been asked for.
	 */
	private boolean hasLoaded = false;
	
	public static SupporterRankListFragment newInstance(User user, String rankType) {
		SupporterRankListFragment fragment = new SupporterRankListFragment();
		Bundle args = new Bundle();
		args.putParcelable("extra_model", user);
		args.putString("rank_type", rankType);
		fragment.setArguments(args);
		return fragment;
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle args = getArguments();
		if (args != null) {
			user = args.getParcelable("extra_model");
			rankType = args.getString("rank_type");
		}
		pageSize = getResources().getInteger(R.integer.ranklist_page_size);
        scrollHandler = new ListScrollHandler();
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.supporter_ranklist, container, false);
		pullListView = (PullToRefreshListView)view.findViewById(R.id.list_supporter_ranklist);
		listView = pullListView.getRefreshableView();
        // Pull-down triggers onPullDownToRefresh; with pull-load off and scroll-load on, reaching
        // the end triggers onPullUpToRefresh.
        pullListView.setPullRefreshEnabled(true);
        pullListView.setPullLoadEnabled(false);
        pullListView.setScrollLoadEnabled(true);
        pullListView.setOnRefreshListener(this);
		listView.setDivider(null);
		listView.setVerticalScrollBarEnabled(false);
		adapter = new RankListAdapter(getActivity());
		listView.setAdapter(adapter);
		loadingPanel = (ViewGroup)view.findViewById(R.id.panel_loading);
		noRankPanel = (ViewGroup)view.findViewById(R.id.panel_no_rank_number);
        gotoFirstPanel = (ViewGroup)view.findViewById(R.id.panel_ranklist_goto_first_place);
        bindListeners();
		return view;
	}

    private void bindListeners() {
        gotoFirstPanel.setOnClickListener(new SupporterEmptyClickListener(this));
        noRankPanel.setOnClickListener(new SupporterRefreshClickListener(this));
        listView.setOnTouchListener(scrollHandler);
        listView.setOnScrollListener(scrollHandler);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (savedInstanceState != null) {
            hasLoaded = savedInstanceState.getBoolean("state_has_loaded", false);
            // If the earlier instance never loaded, nothing is fetched here and onDone() starts
            // the first load later.
            if (hasLoaded) {
                showLoading();
                loadFirstPage();
            }
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putBoolean("state_has_loaded", hasLoaded);
    }

    @Override
	public void onDestroy() {
	    super.onDestroy();
	    cancelTasks();
	}
	
	@Override
	public void onDone() {
        if (!hasLoaded) {
            hasLoaded = true;
            showLoading();
            loadFirstPage();
        }
	}
	
	@Override
	public void refresh() {
		// Does nothing while the list is empty. If the signed-in user's row is already in the
		// window, the list only scrolls to it. Otherwise the window is dropped and rebuilt around
		// the user's rank by loadUserRank().
		if (adapter != null && adapter.getCount() > 0) {
			User me = UserPrefs.getUser();
			boolean reloadAll = true;
			if (me != null) {
				int index = adapter.indexOfRank(me.getId());
				if (index >= 0) {
					listView.setSelection(index);
					reloadAll = false;
				}
			}
			if (reloadAll) {
				adapter.clear();
				adapter.setOffset(0);
				adapter.notifyDataSetChanged();
				showLoading();
				// Turns loading at the end back on, in case an earlier short page had turned it
				// off.
				pullListView.setHasMoreData(true);
				loadUserRank();
			}
		}
	}
	
	final void showLoading() {
	    loadingPanel.setVisibility(View.VISIBLE);
        noRankPanel.setVisibility(View.GONE);
        gotoFirstPanel.setVisibility(View.GONE);
	}
	
	private void showNoRank() {
	    noRankPanel.setVisibility(View.VISIBLE);
	    loadingPanel.setVisibility(View.GONE);
        gotoFirstPanel.setVisibility(View.GONE);
	}
	
	private void hideAllPanels() {
	    noRankPanel.setVisibility(View.GONE);
	    loadingPanel.setVisibility(View.GONE);
	    gotoFirstPanel.setVisibility(View.GONE);
	}
	
	final void loadFirstPage() {
		// Cancels any page or user-rank request still running so that its callback cannot write
		// into the new data.
		cancelTasks();
        if (refreshCallback == null) {
            refreshCallback = new FirstPageCallback();
        }
		rankTask = new SupporterRankListTask(getActivity(), refreshCallback);
		SupporterRankListParams params = new SupporterRankListParams();
		params.start = 0;
		// 0 is sent as the member id when no user was passed in.
		params.mid = (user == null) ? 0 : user.getId();
		params.limit = pageSize;
		params.reverse = 0;
		params.rankType = rankType;
		rankTask.execute(params);
	}
	
	private void loadPage(int start, int reverse) {
		cancelTasks();
        if (pageCallback == null) {
            pageCallback = new PageLoadCallback();
        }
        // One callback instance serves every page load, so the direction is stored on it before
        // each request. 1 marks a load of the rows above the window.
        pageCallback.setPage(reverse);
		rankTask = new SupporterRankListTask(getActivity(), pageCallback);
		SupporterRankListParams params = new SupporterRankListParams();
		params.start = start;
		params.limit = pageSize;
		params.mid = (user == null) ? 0 : user.getId();
		params.reverse = reverse;
		params.rankType = rankType;
		rankTask.execute(params);
	}
	
	private void loadUserRank() {
		cancelTasks();
        if (userRankCallback == null) {
            userRankCallback = new UserRankCallback();
        }
		userRankTask = new SupporterMyRankTask(getActivity(), userRankCallback);
		SupporterMyRankParams params = new SupporterMyRankParams();
		params.mid = (user == null) ? 0 : user.getId();
		params.rankType = rankType;
		userRankTask.execute(params);
	}

	private void cancelTasks() {
		TaskUtil.cancel(rankTask);
		TaskUtil.cancel(userRankTask);
	}
	
	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		// offset is the 0-based rank of the first row. At offset 40 the request is start 39 with
		// reverse 1, which asks for rows above the window. At offset 0 the whole list reloads from
		// the top.
		int offset = adapter.getOffset();
		if (offset <= 0) {
			loadFirstPage();
		} 
		else {
			offset--;
			loadPage(offset, 1);
		}
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		// Continues right after the last row shown. Offset 40 with 20 rows requests start 60.
		loadPage(adapter.getEndOffset(), 0);
	}
	
	/**
	 * Holds a window of rank rows, kept sorted by RankItemData's natural order. offset is the rank
	 * of the first row, shownIds records which ids are present so rows are not duplicated, and
	 * users maps each id to its profile.
	 */
	class RankListAdapter extends BaseAdapter {
		private Context context;
		private int offset;
		/**
		 * Highest top score seen so far. It is never lowered, so the score bars keep the same
		 * scale as pages are added.
		 */
		private double maxScore;
		private ArrayList<RankItemData> items;
		private SparseBooleanArray shownIds;
		private SparseArray<User> users;
		
		public RankListAdapter(Context context) {
			super();
			this.context = context;
			this.offset = 0;
			this.maxScore = 0;
			this.items = new ArrayList<RankItemData>();
			this.shownIds = new SparseBooleanArray();
			this.users = new SparseArray<User>();
		}
		
		/**
		 * Unlike setItems, this also drops the user profiles. maxScore and offset are left as they
		 * are.
		 */
		public void clear() {
			this.items.clear();
			this.shownIds.clear();
			this.users.clear();
		}
		
		public void setItems(RankItemData... items) {
			this.items.clear();
			this.shownIds.clear();
			addItems(items);
		}
		
		public void addItems(RankItemData... items) {
			if (ArrayUtils.isEmptyArray(items)) {
				return;
			}
			for (RankItemData item : items) {
				int id = item.getId();
				// An id already present replaces its old row in place rather than adding a second
				// one, so overlapping pages merge.
				if (shownIds.get(id)) {
					int size = this.items.size();
					for (int i = 0; i < size; i++) {
						RankItemData itm = this.items.get(i);
						if (itm == null) continue;
						if (itm.getId() == id) {
							this.items.set(i, item);
							break;
						}
					}
				}
				else {
					this.items.add(item);
					this.shownIds.put(id, true);
				}
			}
			Collections.sort(this.items);
			if (!this.items.isEmpty()) {
				// Uses the score of the first row after sorting as the candidate top score.
				this.maxScore = Math.max(this.maxScore, this.items.get(0).getScore());
			}
		}
		
		/**
		 * Turns an absolute rank into a list position. With offset 40, rank 45 maps to position 5.
		 */
		public int toItemIndex(int rank) {
			return rank - this.offset;
		}
		
		/**
		 * Returns the list position of the row whose id is uid, or -1. shownIds skips the scan
		 * when the id is absent.
		 */
		public int indexOfRank(int uid) {
			if (this.shownIds.get(uid)) {
				boolean found = false;
				int index = 0;
				for (RankItemData item : this.items) {
					if (item != null && item.getId() == uid) {
						found = true;
						break;
					}
					index++;
				}
				return found ? index : -1;
			}
			return -1;
		}
		
		public void setOffset(int offset) {
			this.offset = offset;
		}
		
		public int getOffset() {
			return this.offset;
		}
		
		public int getEndOffset() {
			return this.offset + this.items.size();
		}
		
		public void setUsers(User... users) {
			this.users.clear();
			addUsers(users);
		}
		
		public void addUsers(User... users) {
			if (ArrayUtils.isEmptyArray(users)) {
				return;
			}
			for (User user : users) {
				this.users.put(user.getId(), user);
			}
		}
		
		@Override
		public int getCount() {
			return this.items.size();
		}

		@Override
		public Object getItem(int position) {
			return this.items.isEmpty() ? null : this.items.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}
		
		@Override
		public boolean areAllItemsEnabled() {
			// Rows cannot be selected or clicked.
			return false;
		}
		
		@Override
        public boolean isEnabled(int position) {
            return false;
        }

        @Override
        public int getItemViewType(int position) {
            int index = this.offset + position;
            // Picks the view type from the absolute rank index. Indexes 0 to 2 use type 0, 3 to 9
            // use type 1, and the rest use type 2. With offset 8, position 1 is index 9 and gets
            // type 1.
            return (index < 3) ? 0 : ((index < 10) ? 1 : 2);
        }

        @Override
        public int getViewTypeCount() {
            // Must match the three types above, so a recycled convertView is always of the class
            // its position needs, which keeps the cast below valid.
            return 3;
        }

        @Override
		public View getView(int position, View convertView, ViewGroup parent) {
			SupporterRankListBaseDataView view;
			RankItemData item = (RankItemData) getItem(position);
			if (item == null) {
				view = null;
			} 
			else {
				if (convertView == null) {
				    int type = getItemViewType(position);
	                switch (type) {
	                case 0:
	                    view = new SupporterRankListTop3DataView(context);
	                    break;
	                case 1:
                        view = new SupporterRankListTop10DataView(context);
                        break;

                    default:
                        view = new SupporterRankListCommonDataView(context);
                        break;
	                }
				}
				else {
					view = (SupporterRankListBaseDataView)convertView;
				}
				int uid = item.getId();
				view.setSupporterData(users.get(uid));
				// Each bar is sized against maxScore: a score of 50 with a maxScore of 200 gives
				// 0.25. When maxScore is 0 the bar is 0.
				float percent = (maxScore > 0) ? (float)(item.getScore() / maxScore) : 0;
				// The displayed rank is 1-based: offset 40 and position 0 show rank 41.
				view.bindScore(offset + position + 1, percent, Math.round(item.getScore()));
				// Hides the divider under the last row.
				view.setDividerVisible(position < getCount() - 1);
			}
			return view;
		}
	}
	
	/**
	 * Handles the first-page request: it replaces every row and profile. Fewer than pageSize rows
	 * turns end loading off, for example 12 rows when pageSize is 20.
	 */
	private class FirstPageCallback implements ResultCallback<ApiResult<SupporterRankListResult>> {
		@Override
		public void onSuccess(ApiResult<SupporterRankListResult> apiResult) {
		    hideAllPanels();
			pullListView.onPullDownRefreshComplete();
			// On a non-zero errno the panels are hidden and the current rows are kept.
			if (apiResult != null && apiResult.getErrno() == 0) {
				SupporterRankListResult result = apiResult.getData();
				if (result != null) {
					adapter.setUsers(result.supporters);
					adapter.setItems(result.rankitems);
					adapter.notifyDataSetChanged();
					if (result.rankitems == null || result.rankitems.length < pageSize) {
						pullListView.setHasMoreData(false);
					}
					else {
						pullListView.setHasMoreData(true);
					}
				}
				else {
					pullListView.setHasMoreData(false);
				}
			}
		}

		@Override
		public void onCancelled(ApiResult<SupporterRankListResult> result) {
		    hideAllPanels();
		    pullListView.onPullDownRefreshComplete();
		}
	}
	
	/**
	 * Handles loadUserRank(): it rebuilds the window from firstrank and scrolls to the user's row.
	 * If no rows come back it shows the no-rank panel.
	 */
	private class UserRankCallback implements ResultCallback<ApiResult<SupporterMyRankResult>> {
		@Override
		public void onSuccess(ApiResult<SupporterMyRankResult> apiResult) {
		    hideAllPanels();
			if (apiResult != null && apiResult.getErrno() == 0) {
				SupporterMyRankResult result = apiResult.getData();
				if (result != null) {
					adapter.setOffset(result.firstrank);
					adapter.setUsers(result.supporters);
					adapter.setItems(result.rankitems);
					adapter.notifyDataSetChanged();
					// userrank is an absolute rank, so firstrank 40 and userrank 47 select list
					// position 7.
					int index = adapter.toItemIndex(result.userrank);
					listView.setSelection(index);
				}
				if (result == null || ArrayUtils.isEmptyArray(result.rankitems)) {
				    showNoRank();
				}
			}
		}

		@Override
		public void onCancelled(ApiResult<SupporterMyRankResult> result) {
            hideAllPanels();
		}
	}
	
	/**
	 * Handles both page directions. page 1 (rows above) moves offset to the new batch's firstrank;
	 * other pages keep offset and extend the end. Either way the rows are merged and re-sorted.
	 */
	private class PageLoadCallback implements ResultCallback<ApiResult<SupporterRankListResult>> {
		private int page;
		
		public void setPage(int page) {
			this.page = page;
		}
		
		@Override
		public void onSuccess(ApiResult<SupporterRankListResult> apiResult) {
		    hideAllPanels();
			// Ends the pull-down or the load-at-end indicator, matching the direction that started
			// this request.
			if (this.page == 1) {
				pullListView.onPullDownRefreshComplete();
			} else {
				pullListView.onPullUpRefreshComplete();
			}
			if (apiResult.getErrno() == 0) {
				SupporterRankListResult result = apiResult.getData();
				if (result != null) {
					if (this.page == 1) {
						adapter.setOffset(result.firstrank);
					}
					adapter.addUsers(result.supporters);
					adapter.addItems(result.rankitems);
					adapter.notifyDataSetChanged();
					if (this.page == 1) {
						// Rows above say nothing about whether more rows follow below.
					}
					else if (result.rankitems == null || result.rankitems.length < pageSize) {
						pullListView.setHasMoreData(false);
					}
					else {
						pullListView.setHasMoreData(true);
					}
				}
				else {
					pullListView.setHasMoreData(false);
				}
			}
		}

		@Override
		public void onCancelled(ApiResult<SupporterRankListResult> result) {
		    hideAllPanels();
		    if (this.page == 1) {
                pullListView.onPullDownRefreshComplete();
            } else {
                pullListView.onPullUpRefreshComplete();
            }			
		}
	}
	
    /**
     * Watches the finger on the list and shows the go-to-first panel while the user moves toward
     * the top. The panel hides itself 5 seconds later, or at once when the user moves back down
     * the list.
     */
    class ListScrollHandler implements View.OnTouchListener, AbsListView.OnScrollListener {

        final SupporterRankListFragment fragment = SupporterRankListFragment.this;
        // -1 while the finger moves down, 1 while it moves up
        private int scrollDirection = 0;
        private float downY;
        private Runnable hideRunnable;
        private Handler handler;
        /**
         * Minimum finger travel in pixels before a move counts as a direction.
         */
        private int touchSlop;
        
        public ListScrollHandler() {
            hideRunnable = new SupporterHideEmptyRunnable(this);
            // Needs the activity, so it can only be built once the fragment is attached, as it is
            // in onCreate.
            touchSlop = ViewConfiguration.get(SupporterRankListFragment.this.getActivity()).getScaledTouchSlop();
            handler = new Handler();
        }
        
        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {
            // When the window does not start at rank 0, any scroll toward the top shows the panel.
            // At offset 0 the panel appears only on a fling toward the top with more than 20 rows
            // above the screen.
            if (adapter.getOffset() > 0) {
                if (scrollState != SCROLL_STATE_IDLE) {
                    if (scrollDirection < 0) {
                        SupporterRankListFragment.this.gotoFirstPanel.setVisibility(View.VISIBLE);
                        // Removes the pending hide before posting a new one, so only one 5-second
                        // timer is ever queued.
                        handler.removeCallbacks(hideRunnable);
                        handler.postDelayed(hideRunnable, 5000);
                    } else {
                        SupporterRankListFragment.this.gotoFirstPanel.setVisibility(View.GONE);
                        handler.removeCallbacks(hideRunnable);
                    }
                }
            } else {
                if (scrollDirection < 0) {
                    if (listView.getFirstVisiblePosition() > 20 && scrollState == SCROLL_STATE_FLING) {
                        SupporterRankListFragment.this.gotoFirstPanel.setVisibility(View.VISIBLE);
                        handler.removeCallbacks(hideRunnable);
                        handler.postDelayed(hideRunnable, 5000);
                    }
                } else {
                    SupporterRankListFragment.this.gotoFirstPanel.setVisibility(View.GONE);
                    handler.removeCallbacks(hideRunnable);
                }
            }
        }
    
        @Override
        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        }
    
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            switch (MotionEventCompat.getActionMasked(event)) {
            case MotionEvent.ACTION_DOWN: {
                // Each new touch starts with no direction, so a tap alone leaves scrollDirection
                // at 0 and onScrollStateChanged treats it like a move down the list.
                scrollDirection = 0;
                downY = event.getY();
            } break;
            
            case MotionEvent.ACTION_MOVE: {
                float moveY = event.getY();
                int gap = (int)Math.abs(moveY - downY);
                if (gap > touchSlop) {
                    scrollDirection = (moveY > downY) ? -1 : 1;
                }
            } break;
            
            default: {
                // ignore
            } break;
            }
            // Returns false so the ListView still receives the touch and scrolls normally.
            return false;
        }
        
    }
}
