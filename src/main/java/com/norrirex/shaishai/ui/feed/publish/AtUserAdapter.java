/*
 * Backs a ListView for picking users to mention. Users are split into a followed group and an
 * unfollowed group, each keyed by id. The flat position space is a top spacer, then each non-empty
 * group as a header string followed by its users. getCount, getItem, getItemViewType and
 * isLastPosition all derive that same layout from the two map sizes, so they must change together.
 * The selection lives in a third id-keyed map that outlives list replacement, and
 * CheckChangeListener updates it on checkbox and row taps, enforces maxSelectCount and reports to
 * the SelectionListener.
 */
package com.norrirex.shaishai.ui.feed.publish;

import android.content.Context;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.norrirex.shaishai.R;
import com.norrirex.shaishai.entity.User;
import com.norrirex.shaishai.ui.comp.misc.MaskAvatarView;
import com.norrirex.shaishai.ui.comp.search.FocusTextView;
import com.norrirex.shaishai.ui.user.center.CenterType;
import com.jaldezo.toolkit.util.ArrayUtils;
import com.jaldezo.toolkit.util.image.ImageWorker;

import java.util.LinkedHashMap;

/**
 * "提到的人" 列表适配器
 *
 */
public class AtUserAdapter extends BaseAdapter {

    /**
     * LinkedHashMap keeps insertion order, so a user's index inside its group is its insertion
     * rank. Putting an id that is already present replaces the user but keeps its slot.
     */
    private LinkedHashMap<Integer, User> followedUsers = new LinkedHashMap<>();
    private LinkedHashMap<Integer, User> unfollowedUsers = new LinkedHashMap<>();
    /**
     * Kept apart from the two group maps, so setUsers empties the list but not the selection, and
     * selected users may be absent from the current list.
     */
    private LinkedHashMap<Integer, User> selectedUsers = new LinkedHashMap<>();
    /**
     * Applied as a highlight on each name at the next getView; setting it does not refresh the
     * list by itself.
     */
    private String keyword;

    /**
     * Checked only when the user ticks a box; selectUsers and addToSelected do not look at it.
     */
    private int maxSelectCount = 10;
    private int avatarSize = 0;
    private int spacerHeight = 0;

    private Context context;
    private Resources resources;
    private LayoutInflater inflater;
    private ImageWorker imageLoader;

    private SelectionListener selectionListener;
    private CheckChangeListener checkListener;
    private RowClickListener rowClickListener;

    public AtUserAdapter(Context context, ImageWorker imageLoader) {
        this.context = context;
        this.resources = context.getResources();
        this.inflater = LayoutInflater.from(context);
        this.imageLoader = imageLoader;
        avatarSize = resources.getDimensionPixelSize(R.dimen.feed_publish_user_avatar_size);
        checkListener = new CheckChangeListener();
        rowClickListener = new RowClickListener();
    }

    /**
     * Replaces both groups but leaves selectedUsers alone, so earlier ticks survive a new set of
     * users.
     */
    public void setUsers(User... users) {
        followedUsers.clear();
        unfollowedUsers.clear();
        addUsers(users);
    }

    /**
     * Each user is filed by isHasFollowed under its id, and the list is refreshed even when
     * nothing is added.
     */
    public void addUsers(User... users) {
        if(!ArrayUtils.isEmptyArray(users)) {
            for(User user : users) {
                if(user.isHasFollowed()) {
                    followedUsers.put(user.getId(), user);
                }
                else {
                    unfollowedUsers.put(user.getId(), user);
                }
            }
        }
        notifyDataSetChanged();
    }

    /**
     * 预先设置已被选定的用户
     */
    public void selectUsers(User... users) {
        // The selection is stored whether or not the user is listed, and it is not limited by
        // maxSelectCount. A redraw happens only if a preselected user is on screen.
        boolean hasCommonUser = false;
        if(!ArrayUtils.isEmptyArray(users)) {
            for(User user : users) {
                if(containsUser(user)) {
                    hasCommonUser = true;
                }
                selectedUsers.put(user.getId(), user);
            }
            if(hasCommonUser) {
                // 如果预选的用户出现在当前的列表中，需要刷新视图
                notifyDataSetChanged();
            }
        }
    }

    private void addToSelected(User... users) {
        if(!ArrayUtils.isEmptyArray(users)) {
            for(User user : users) {
                selectedUsers.put(user.getId(), user);
            }
        }
    }

    /**
     * 删除列表中的某个用户
     */
    public void removeUser(User user) {
        removeUserById(user.getId());
    }

    /**
     * Only drops the id from the selection, and the user stays in its group. The list redraws only
     * when that user is listed, so its checkbox clears.
     */
    public void removeUserById(int userId) {
        // 先尝试删除选择中的用户
        if(selectedUsers.containsKey(userId)) {
            selectedUsers.remove(userId);
            // 如果该用户出现在当前列表中，刷新列表
            if(containsUserId(userId)) {
                notifyDataSetChanged();
            }
        }
    }

    public void setMaxSelectCount(int maxSelectCount) {
        this.maxSelectCount = maxSelectCount;
    }

    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }

    private void deselectUser(User user) {
        removeFromSelected(user.getId());
    }

    private void removeFromSelected(int userId) {
        if(selectedUsers.containsKey(userId)) {
            selectedUsers.remove(userId);
        }
    }

    public boolean containsUser(User user) {
        return containsUserId(user.getId());
    }

    public boolean containsUserId(int userId) {
        return followedUsers.containsKey(userId)
                || unfollowedUsers.containsKey(userId);
    }

    public void setSpacerHeight(int spacerHeight) {
        this.spacerHeight = spacerHeight;
    }

    public void setSelectionListener(SelectionListener selectionListener) {
        this.selectionListener = selectionListener;
    }

    @Override
    public int getCount() {
        // Starts at 1 for the spacer row, and each non-empty group adds one header plus its users.
        // Example: 2 followed and 3 unfollowed users give 1 + (1+2) + (1+3) = 8 rows.
        int count = 1;
        if(!followedUsers.isEmpty()) {
            // 1个Group名称 + 用户列表
            count += 1;
            count += followedUsers.size();
        }
        if(!unfollowedUsers.isEmpty()) {
            count += 1;
            count += unfollowedUsers.size();
        }
        return count;
    }

    public int getUserCount() {
        return followedUsers.size() + unfollowedUsers.size();
    }

    public boolean hasUnfollowedUsers() {
        return !unfollowedUsers.isEmpty();
    }

    @Override
    public Object getItem(int position) {
        // Maps a position back to spacer, header or user using the same layout as getCount. With 2
        // followed and 3 unfollowed users, position 5 passes the followed block (5-1 = 4 > 2, so
        // startPosition becomes 1+1+2 = 4), then 5-4 = 1 picks index 0 of the unfollowed users.
        // Positions past the end give null.
        Object item = null;
        // The spacer is an Integer, so getItemViewType files it as type 0 and getView sizes it by
        // spacerHeight.
        if(position == 0) {
            // 第1个位置为顶部占位元素
            item = 1;
        }
        else {
            // 从第2个位置开始
            int startPosition = 1;
            if(!followedUsers.isEmpty()) {
                // 第1组Group名称
                if(position - startPosition == 0) {
                    item = resources.getString(R.string.feed_publish_user_group_followed);
                }
                // 第2组用户列表
                else if(position - startPosition <= followedUsers.size()) {
                    User[] users = new User[followedUsers.size()];
                    // toArray copies the values in insertion order. Subtracting 1 skips the
                    // header, so offset 1 is the first user.
                    item = followedUsers.values().toArray(users)[position - startPosition - 1];
                }
                else {
                    // Moves the base past the followed header and users, so the unfollowed block
                    // is indexed the same way.
                    startPosition += 1 + followedUsers.size();
                }
            }
            if(item == null && !unfollowedUsers.isEmpty()) {
                // 第3组Group名称
                if(position - startPosition == 0) {
                    item = resources.getString(R.string.feed_publish_user_group_unfollowed);
                }
                // 第4组用户列表
                else {
                    if(position - startPosition <= unfollowedUsers.size()) {
                        User[] users = new User[unfollowedUsers.size()];
                        item = unfollowedUsers.values().toArray(users)[position - startPosition - 1];
                    }
                }
            }
        }
        return item;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Group名称不能点击，因此返回false
     */
    @Override
    public boolean areAllItemsEnabled() {
        return false;
    }

    /**
     * 判断当前是否可点击，只有User Entity可点击
     */
    @Override
    public boolean isEnabled(int position) {
        // Because this goes through getItem, headers, the spacer and out-of-range positions all
        // return false.
        Object item = getItem(position);
        return item != null && item instanceof User;
    }

    /**
     * 3种条目。
     *
     * 1、User Entity
     * 2、Group名称
     * 3、空占位（可用于顶部间隔等）
     */
    @Override
    public int getViewTypeCount() {
        return 3;
    }

    @Override
    public int getItemViewType(int position) {
        // Types are 0 for the spacer, 1 for a header and 2 for a user, within getViewTypeCount of
        // 3, so ListView recycles a convertView only into the branch of getView for the same kind.
        // -1, used for null items, is AdapterView's ignore type.
        int type = -1;
        Object item = getItem(position);

        if(item == null) {
            type = -1;
        }
        else if (item instanceof User) {
            type = 2;
        }
        else if (item instanceof String) {
            type = 1;
        }
        else {
            type = 0;
        }
        return type;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = null;
        Object item = getItem(position);

        if(item == null) {
            view = null;
        }
        else if (item instanceof User) {
            ViewHolder holder = null;
            // Thanks to the view type, a recycled convertView here is always a user row whose
            // plain tag holds a ViewHolder.
            if(convertView == null) {
                view = inflater.inflate(R.layout.search_atuser_item, parent, false);
                holder = new ViewHolder();
                holder.avatar = (MaskAvatarView) view.findViewById(R.id.maskimage_search_atuser_avatar);
                holder.nameText = (FocusTextView) view.findViewById(R.id.text_search_atuser_name);
                holder.checkBox = (CheckBox) view.findViewById(R.id.checkbox_search_atuser_checked);
                holder.splitter = (ImageView) view.findViewById(R.id.image_search_atuser_spliter);
                view.setTag(holder);
            }
            else {
                view = convertView;
                holder = (ViewHolder) view.getTag();
            }
            // The plain tag keeps the ViewHolder and the user goes under view_data_tag_id.
            // RowClickListener reads the holder and CheckChangeListener reads the user, so the row
            // root needs both tags.
            User user = (User) item;
            // 设置tag，以便事件来判断当前用户
            view.setTag(R.id.view_data_tag_id, user);
            // 整条用户数据被点击
            view.setOnClickListener(rowClickListener);

            holder.avatar.setImageLoader(imageLoader, avatarSize);
            holder.avatar.setUser(user, CenterType.UNDEFINED);
            holder.nameText.highlight(user.getName(), keyword);
            // Recomputed from selectedUsers on every bind, otherwise a recycled row would show the
            // previous user's tick.
            holder.checkBox.setChecked(isSelected(user));
            holder.checkBox.setOnClickListener(checkListener);
            // 每组最后一条去掉分割线
            if(isLastPosition(position)) {
                holder.splitter.setVisibility(View.GONE);
            }
            else {
                holder.splitter.setVisibility(View.VISIBLE);
            }
        }
        else if (item instanceof String) {
            if(convertView == null) {
                view = inflater.inflate(R.layout.search_atuser_groupname, parent, false);
            }
            else {
                view = convertView;
            }
            ((TextView) view.findViewById(R.id.text_search_atuser_groupname)).setText(item.toString());
        }
        else {
            if(convertView == null) {
                view = new View(context);
            }
            else {
                view = convertView;
            }

            // ListView children need AbsListView.LayoutParams. A recycled spacer just takes the
            // current spacerHeight, so a changed height shows at the next bind.
            ViewGroup.LayoutParams params = view.getLayoutParams();
            if(params == null) {
                params = new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, spacerHeight);
            }
            else {
                params.height = spacerHeight;
            }
            view.setLayoutParams(params);
        }
        return view;
    }

    private boolean isSelected(User user) {
        return selectedUsers.containsKey(user.getId());
    }

    /**
     * The last followed user sits at size+1, after the spacer and header. The unfollowed group
     * starts at size+2 and ends at groupStart + size. With 2 followed and 3 unfollowed users,
     * positions 3 and 7 hide the splitter.
     */
    private boolean isLastPosition(int position) {
        int groupStart = 1;
        if(!followedUsers.isEmpty()) {
            // 已关注分组的最后一条
            if(position == followedUsers.size() + 1) {
                return true;
            }
            groupStart = followedUsers.size() + 2;
        }
        // 未关注分组的最后一条
        return !unfollowedUsers.isEmpty() && position == groupStart + unfollowedUsers.size();
    }

    /**
     * Walks up the parents to the view whose id is panel_search_user_wrapper. It returns the view
     * itself if it already has that id, and null if no ancestor matches.
     */
    private View findUserWrapper(View view) {
        if(view.getId() != R.id.panel_search_user_wrapper) {
            ViewParent parent = view.getParent();
            while(parent instanceof View) {
                View parentView = (View) parent;
                if(parentView.getId() == R.id.panel_search_user_wrapper) {
                    view = parentView;
                    break;
                }
                parent = parent.getParent();
            }
            // The loop exits with parent still a View only when it broke on a match, so this
            // separates a match from running out of ancestors.
            if(!(parent instanceof View)) {
                view = null;
            }
        }
        return view;
    }

    private class CheckChangeListener implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            CheckBox checkBox = (CheckBox) view;
            // The user is read from the matched ancestor, which getView tagged with
            // view_data_tag_id.
            View userWrapper = findUserWrapper(view);
            // 从rootview中取得绑定的用户数据
            User user = (User) userWrapper.getTag(R.id.view_data_tag_id);

            // A CheckBox toggles its checked state before calling its click listener, so isChecked
            // here is the state the user just asked for.
            if(checkBox.isChecked()) {
                // 已达到最大限制
                if(selectedUsers.size() >= maxSelectCount) {
                    if(selectionListener != null) {
                        selectionListener.onMaxReached(user, maxSelectCount);
                    }
                    // 阻止选定，撤回勾选
                    checkBox.setChecked(false);
                }
                else {
                    addToSelected(user);
                    if(selectionListener != null) {
                        selectionListener.onSelected(user);
                    }
                }
            }
            else {
                deselectUser(user);
                if(selectionListener != null) {
                    selectionListener.onDeselected(user);
                }
            }
        }
    }

    private class RowClickListener implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            // The row's plain tag is the ViewHolder set in getView. performClick toggles the box
            // and runs CheckChangeListener, so row taps and box taps share one path.
            ViewHolder holder = (ViewHolder) view.getTag();
            // checkbox的勾选状态变化
            holder.checkBox.performClick();
        }
    }

    /**
     * onSelected and onDeselected come after the selection map changes; onMaxReached receives the
     * rejected user and the limit.
     */
    public static interface SelectionListener {
        void onSelected(User user);
        void onMaxReached(User user, int maxCount);
        void onDeselected(User user);
    }

    private static class ViewHolder {
        public MaskAvatarView avatar;
        public FocusTextView nameText;
        public CheckBox checkBox;
        public ImageView splitter;
    }
}
