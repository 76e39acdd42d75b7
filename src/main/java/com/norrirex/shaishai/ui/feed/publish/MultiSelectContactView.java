/*
 * Shows the chosen users as a horizontal strip of avatar items followed by a search field.
 * selectedUsers, keyed by user ID in insertion order, and itemViews are kept parallel, so position
 * i in one matches position i in the other; every add or remove goes through addContactView or
 * removeContactView, which notify the contact listener. Changes to the trimmed search text reach
 * the keyword listener. Pressing backspace in an empty field first marks the last item and then
 * removes it. onMeasure caps the strip at a whole number of items that still leaves room for the
 * search field, after which the strip scrolls.
 */
package com.norrirex.shaishai.ui.feed.publish;

import android.content.Context;
import android.content.res.Resources;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.norrirex.shaishai.R;
import com.norrirex.shaishai.entity.User;
import com.norrirex.shaishai.util.ImageHelper;
import com.jaldezo.toolkit.util.ArrayUtils;
import com.jaldezo.toolkit.util.image.ImageWorker;

import java.util.ArrayList;
import java.util.LinkedHashMap;

/**
 * 多选联系人视图，用于@用户选择等
 * 
 */
public class MultiSelectContactView extends FrameLayout {
	private Resources resources;
	private LayoutInflater inflater;

	LinearLayout contactListLayout;
	HorizontalScrollView contactScrollView;
	ImageView searchIcon;
	private EditText searchEditText;

	/**
	 * The last trimmed keyword reported, used to drop edits that leave the trimmed text unchanged.
	 */
	private String lastKeyword = "";
	private Context context;
	private View.OnClickListener itemClickListener;
	private ImageWorker imageWorker;

	private int avatarSize;
	/**
	 * Width kept free for the search field when getScrollViewMaxWidth caps the strip.
	 */
	private int searchMinWidth;
	private OnContactListChangedListener contactListListener;
	private OnSearchKeywordChangedListener keywordListener;

	/**
	 * Insertion order gives each user's position in the strip; putting an existing ID again keeps
	 * its place.
	 */
	LinkedHashMap<Integer, User> selectedUsers = new LinkedHashMap<Integer, User>();
	ArrayList<View> itemViews = new ArrayList<View>();

	public MultiSelectContactView(Context context) {
		super(context);
		init(context, null);
	}

	public MultiSelectContactView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context, attrs);
	}

	public MultiSelectContactView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context, attrs);
	}

	private void init(Context context, AttributeSet attrs) {
		this.context = context;
		resources = context.getResources();
		inflater = LayoutInflater.from(context);

		// Attaches the layout as this view's children, so the find calls below search inside it.
		View view = inflater.inflate(R.layout.multi_select_contact, this, true);
		contactListLayout = (LinearLayout) view.findViewById(R.id.panel_multi_select_contact_list);
		contactScrollView = (HorizontalScrollView) view.findViewById(R.id.scrollview_multi_select_contact_list);
		searchIcon = (ImageView) view.findViewById(R.id.image_multi_select_contact_search_icon);
		searchEditText = (EditText) view.findViewById(R.id.edit_multi_select_contact_search_keyword);
		avatarSize = resources.getDimensionPixelSize(R.dimen.feed_publish_user_avatar_size);
		searchMinWidth = resources.getDimensionPixelSize(R.dimen.feed_publish_user_search_edit_minwidth);
		
		searchEditText.addTextChangedListener(new SearchTextWatcher());
		searchEditText.setOnKeyListener(new SearchKeyListener());
		searchEditText.setOnFocusChangeListener(new SearchFocusChangeListener());
	}

	/**
	 * 获取所有选择的用户
	 * @return
	 */
	public ArrayList<User> getContactList() {
		// Returns a new list on each call, so callers can keep or change it without touching the
		// selection.
		return new ArrayList<User>(selectedUsers.values());
	}
	
	/**
	 * 设置选择的用户
	 * @param users
	 */
	public void setContactList(User... users) {
		// The users then go through addContacts, so each distinct ID gets a view and a listener
		// call.
		selectedUsers.clear();
		addContacts(users);
	}

	/**
	 * 获取当前的搜索的关键字
	 * @return
	 */
	public String getSearchKeyword() {
		return searchEditText.getText().toString();
	}
	
	/**
	 * 设置用户头像下载器
	 * @param worker
	 */
	public void setImageWorker(ImageWorker worker) {
		imageWorker = worker;
	}

	/**
	 * 设置用户选择被添加或者移除时的监听器
	 * @param listener
	 */
	public void setOnContactListChangedListener(OnContactListChangedListener listener) {
		contactListListener = listener;
	}

	/**
	 * 设置搜索关键字改变时的监听器
	 * @param listener
	 */
	public void setOnSearchKeywordChangedListener(OnSearchKeywordChangedListener listener) {
		keywordListener = listener;
	}

	/**
	 * 添加选取的联系人
	 * @param users
	 */
	public void addContacts(User... users) {
		if (ArrayUtils.isEmptyArray(users)) {
			return;
		}
		for (User user : users) {
			// A known ID only replaces the stored user in place; no new item view is made and no
			// listener is called.
			if (selectedUsers.containsKey(user.getId())) {
				selectedUsers.put(user.getId(), user);
				invalidate();
			} else {
				selectedUsers.put(user.getId(), user);
				// The new user is last in the map, so its view index is size - 1, e.g. 0 for the
				// first pick.
				addContactView(user, selectedUsers.size() - 1);
			}
		}
	}

	/**
	 * 移除最后选择的联系人
	 * @return
	 */
	public User removeLastContact() {
		if (selectedUsers.isEmpty()) {
			return null;
		}
		Integer lastUserId;
		int userCount = selectedUsers.size();
		// The map has no direct access to its last key, so the keys are copied out; with 3 users
		// the last one is at index 2.
		Integer[] keyArray = new Integer[userCount];
		selectedUsers.keySet().toArray(keyArray);
		lastUserId = keyArray[userCount - 1];
		User user = selectedUsers.remove(lastUserId);
		removeContactView(user, userCount - 1);
		return user;
	}

	/**
	 * 移除选择的联系人
	 * @param user
	 * @return
	 */
	public User removeContact(User user) {
		return removeContactById(user.getId());
	}

	/**
	 * 根据用户ID移除选择的联系人
	 * @param userId
	 * @return
	 */
	public User removeContactById(int userId) {
		// idx counts keys in order to find the matching item view; returning straight after the
		// remove ends the loop before the map change can affect iteration. An unknown ID returns
		// null and notifies nobody.
		int idx = 0;
		for (Integer key : selectedUsers.keySet()) {
			if (key==userId) {
				User user = selectedUsers.remove(key);
				removeContactView(user, idx);
				return user;
			}
			idx++;
		}
		return null;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// 必须先经过一次强制测量，才能确定联系人列表面板的实际宽度
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		// Width the strip took in the first pass, compared against the cap below.
		int scrollMeasuredWidth = contactScrollView.getMeasuredWidth();
		int maxWidth = getScrollViewMaxWidth();
		ViewGroup.LayoutParams scrollLp = contactScrollView.getLayoutParams();
		// -2 is the WRAP_CONTENT value that getScrollViewMaxWidth returns when there are no items
		// or the first item is not yet measured.
		if (maxWidth == -2) {
			// 联系人数目为0时
			if (scrollLp.width != LayoutParams.WRAP_CONTENT) {
				scrollLp.width = LayoutParams.WRAP_CONTENT;
				super.onMeasure(widthMeasureSpec, heightMeasureSpec);
			}
		} else {
			// 联系人数目不为0时
			if (scrollLp.width == LayoutParams.WRAP_CONTENT) {
				// The strip is wider than the whole-item cap, so its width is fixed and it
				// scrolls; measuring again applies the new width.
				if (scrollMeasuredWidth > maxWidth) {
					// 需要横向滚动时
					scrollLp.width = maxWidth;
					super.onMeasure(widthMeasureSpec, heightMeasureSpec);
				}
			} else {
				// When a fixed width is larger than the items plus padding, e.g. after removals,
				// the strip goes back to wrapping.
				if (scrollMeasuredWidth > contactListLayout.getMeasuredWidth() + contactScrollView.getPaddingLeft()
						+ contactScrollView.getPaddingRight()) {
					// 不需要横向滚动时
					scrollLp.width = LayoutParams.WRAP_CONTENT;
					super.onMeasure(widthMeasureSpec, heightMeasureSpec);
				}
			}
		}
	}

	private int getScrollViewMaxWidth() {
		int parentWidth = getMeasuredWidth();
		int scrollViewWidth;
		// 如果用户数目为0，则返回wrap_content
		if (itemViews.size()==0) {
			scrollViewWidth = LayoutParams.WRAP_CONTENT;
		} else {
			View firstItemView = itemViews.get(0);
			LinearLayout.LayoutParams itemLp = (LinearLayout.LayoutParams) firstItemView.getLayoutParams();
			int itemWidth = 0;
			if (itemLp != null) {
				// An item's width includes its side margins, since the row spaces items by them.
				itemWidth += firstItemView.getMeasuredWidth() + itemLp.leftMargin + itemLp.rightMargin;
			} else {
				itemWidth = firstItemView.getMeasuredWidth();
			}
			if (itemWidth <= 0) {
				scrollViewWidth = LayoutParams.WRAP_CONTENT;
			} else {
				int baseWidth = itemWidth;
				// The width grows by whole items while one more item plus the search field still
				// fits; e.g. items of 50, search 100 and parent 400 stop at 250, five items. At
				// least one item's width is always allowed.
				while (baseWidth + itemWidth + searchMinWidth < parentWidth) {
					baseWidth += itemWidth;
				}
				scrollViewWidth = baseWidth;
			}
		}
		return scrollViewWidth;
	}

	/**
	 * 添加选择的联系人的显示项
	 * @param user
	 * @param idx
	 */
	protected void addContactView(User user, int idx) {
		// 当添加联系人时，如果选定的移除项存在，那么取消该移除项
		setLastContactItemToBeDeleted(false);
		
		// 用户选择项
		View userItemView = inflater.inflate(R.layout.multi_select_contact_item, contactListLayout, false);
		ImageView avatarImageView = (ImageView) userItemView.findViewById(R.id.image_user_small_avatar);
		ImageHelper.loadAvatar(imageWorker, avatarImageView, user, avatarSize);
		// The view is added before the listener runs, keeping itemViews parallel to selectedUsers.
		itemViews.add(userItemView);
		
		// 为用户选择项的部分添加移除项事件
		userItemView.setTag(R.id.view_data_tag_id, user);
		if (itemClickListener == null) {
			itemClickListener = new ContactItemClickListener();
		}
		// Tapping an item removes its user; the user is read from the keyed tag set above, which
		// leaves the plain tag free for the deletion mark.
		userItemView.setOnClickListener(itemClickListener);
		contactListLayout.addView(userItemView);
		// 淡入动画
		userItemView.startAnimation(AnimationUtils.loadAnimation(context, R.anim.view_fade_in));
		// 隐藏搜索框图标，已添加联系人后能显示更多的联系人
		searchIcon.setVisibility(View.GONE);
		
		// 将滚动视图滚动到最后
		post(new ScrollToBottomRunnable(this));
		
		// The listener hears of the add after the view is in place, with the same index as in
		// selectedUsers.
		if (contactListListener != null) {
			contactListListener.onContactAdded(user, idx);
		}
	}

	/**
	 * 移除选择的联系人的显示项
	 * @param user
	 * @param idx
	 */
	protected void removeContactView(User user, int idx) {
		// The view leaves itemViews at once, so itemViews stays parallel to selectedUsers while it
		// fades; RemoveContactAnimationListener takes it out of the layout when the fade ends. The
		// listener below is called at once, before the fade ends.
		View removedView = itemViews.remove(idx);
		Animation removeAnim = AnimationUtils.loadAnimation(context, R.anim.view_fade_out);
		removeAnim.setAnimationListener(new RemoveContactAnimationListener(this, removedView, idx));
		removedView.startAnimation(removeAnim);
		
		if (contactListListener != null) {
			contactListListener.onContactRemoved(user, idx);
		}
	}
	
	/**
	 * 设置最后的联系人项的标记为删除
	 * @param toBeDeleted 是否删除
	 */
	private void setLastContactItemToBeDeleted(boolean toBeDeleted) {
		if (itemViews.isEmpty()) {
			return;
		}
		// Only the last item can carry the mark; its mask image shows the mark and the plain tag
		// stores it for isLastContactMarkedForDeletion.
		View item = itemViews.get(itemViews.size() - 1);
		ImageView maskView = (ImageView) item.findViewById(R.id.image_user_small_avatar_mask);
		if (toBeDeleted) {
			maskView.setVisibility(View.VISIBLE);
			item.setTag(true);
		} else {
			maskView.setVisibility(View.GONE);
			item.setTag(false);
		}
	}

	/**
	 * 最后一项联系人是否被标记为删除，想移除最后选择的联系人，需要先执行{@link #setLastContactItemToBeDeleted(boolean)}设置为被删除才可以
	 * @return
	 */
	private boolean isLastContactMarkedForDeletion() {
		if (itemViews.isEmpty()) {
			return false;
		}
		boolean toBeDeleted = false;
		Object booleanObj = itemViews.get(itemViews.size() - 1).getTag();
		// Items that were never marked have no plain tag and count as unmarked.
		if (booleanObj != null) {
			toBeDeleted = (Boolean)booleanObj;
		}
		return toBeDeleted;
	}

	/**
	 * 联系人项被点击时的点击事件监听器
	 */
	private class ContactItemClickListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			User user = (User) v.getTag(R.id.view_data_tag_id);
			removeContact(user);
		}

	}

	private class SearchTextWatcher implements TextWatcher {

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
			// 输入内容时，去除最后一项联系人的删除标记
			setLastContactItemToBeDeleted(false);
			// The text is compared after trimming, so typing a trailing space, e.g. going from
			// "ab" to "ab ", reports nothing.
			String keyword = s.toString().trim();
			if (!TextUtils.equals(keyword, lastKeyword)) {
				if (keywordListener != null) {
					keywordListener.onKeywordChanged(keyword, lastKeyword);
				}
				lastKeyword = keyword;
			}
		}

		@Override
		public void afterTextChanged(Editable s) {}
	}

	private class SearchKeyListener implements View.OnKeyListener {

		@Override
		public boolean onKey(View v, int keyCode, KeyEvent event) {
			// Reacts only to the key-down of backspace in an empty field, so one press counts
			// once.
			if (keyCode == KeyEvent.KEYCODE_DEL && event.getAction() == KeyEvent.ACTION_DOWN
					&& TextUtils.isEmpty(searchEditText.getText().toString())) {
				// 当输入框为空的，并且按退格键时，如果联系人项已经标记为删除，移除该联系人，否则标记为删除
				if (isLastContactMarkedForDeletion()) {
					removeLastContact();
				} else {
					setLastContactItemToBeDeleted(true);
				}
			}
			// Returning false lets the field still handle the key normally.
			return false;
		}
	}

	private class SearchFocusChangeListener implements View.OnFocusChangeListener {

		@Override
		public void onFocusChange(View v, boolean hasFocus) {
			// Any focus change, gained or lost, clears a pending deletion mark.
			setLastContactItemToBeDeleted(false);
		}
	}

	public interface OnContactListChangedListener {
		void onContactAdded(User user, int idx);

		void onContactRemoved(User user, int idx);
	}

	public interface OnSearchKeywordChangedListener {
		void onKeywordChanged(String currentKeyword, String prevKeyword);
	}

}
