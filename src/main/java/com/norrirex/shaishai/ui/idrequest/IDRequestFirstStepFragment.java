/*
 * Shows the ID-photo items a user can spend on a request to the given model as a four-column grid,
 * and tracks which held item is chosen. onActivityCreated gets the image worker and starts
 * MatrixItemsTask. Its callback builds the grid, registering each cell in itemViews by item id,
 * then starts HoldItemsTask, whose callback marks held items with their counts and only then makes
 * the cells clickable. Clicking a held item moves the selection, clicking any other item opens the
 * auto-buy dialog, and BuyResultListener binds and selects a bought item. selectedItemId is saved
 * with the instance state and reapplied once held items are bound again.
 */
package com.norrirex.shaishai.ui.idrequest;

import android.app.Activity;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.TextView;

import com.norrirex.shaishai.R;
import com.norrirex.shaishai.entity.ApiResult;
import com.norrirex.shaishai.entity.HoldItem;
import com.norrirex.shaishai.entity.MatrixItem;
import com.norrirex.shaishai.entity.User;
import com.norrirex.shaishai.model.gift.BuyHoldItemTask;
import com.norrirex.shaishai.model.gift.HoldItemsTask;
import com.norrirex.shaishai.model.gift.MatrixItemsTask;
import com.norrirex.shaishai.ui.comp.misc.AutoBuyHintDialogFragment;
import com.norrirex.shaishai.ui.comp.snstext.SnsTextView;
import com.norrirex.shaishai.ui.user.center.CenterType;
import com.norrirex.shaishai.util.ImageHelper;
import com.norrirex.shaishai.util.ToastUtils;
import com.jaldezo.toolkit.util.ArrayUtils;
import com.jaldezo.toolkit.util.WeakCallbackTask;
import com.jaldezo.toolkit.util.image.ImageWorker;
import com.jaldezo.toolkit.util.image.ImageWorkerWrapper;

public class IDRequestFirstStepFragment extends Fragment {
    
    /**
     * Argument key for the User passed to newInstance; read back in onCreate.
     */
    private static final String EXTRA_MODEL = "extra_model";
    /**
     * Saved-state key for selectedItemId, so the chosen item survives recreation.
     */
    private static final String EXTRA_SELECTED_ITEMID = "extra_selected_itemid";
    
    /**
     * Creates the fragment with the model user stored in its arguments, which the framework keeps
     * when it recreates the fragment, so no constructor argument is needed.
     */
    public static IDRequestFirstStepFragment newInstance(User model) {
        IDRequestFirstStepFragment fragment = new IDRequestFirstStepFragment();
        
        Bundle args = new Bundle();
        args.putParcelable(EXTRA_MODEL, model);
        fragment.setArguments(args);
        
        return fragment;
    }
    
    Activity activity;
    private int thumbnailSize;
    
    private User user;
    /**
     * Id of the chosen held item; 0 means nothing is chosen, and setItemSelected resets it to 0
     * when the chosen item is deselected.
     */
    private int selectedItemId = 0;
    /**
     * View last passed to setItemSelected; the click and buy handlers use it to deselect the old
     * cell before selecting a new one. It is cleared with the views in onDestroyView.
     */
    private View selectedView;
    
    private ImageWorker imageWorker;
    private MatrixItemsTask loadTask;
    private HoldItemsTask holdItemsTask;
    
    private ViewGroup matrixPanel;
    private SnsTextView modelNameText;
    private ImageView placeholderImage;
    /**
     * Maps item id to its grid cell; createItemView fills it and bindHoldItem and
     * setItemSelectedById look cells up in it. Empty padding cells are never added, so they never
     * get a click listener.
     */
    private SparseArray<View> itemViews;
    
    private MatrixItemsCallback matrixItemsCallback;
    private HoldItemsCallback holdItemsCallback;
    private ItemClickListener itemClickListener;
    
    BuyHoldItemTask itemInfo;  
    BuyResultListener buyCallback;   
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        activity = getActivity();
        
        Bundle args = getArguments();
        if (args != null) {
            user = args.getParcelable(EXTRA_MODEL);
        }
        
        Resources r = this.getResources();
        // Pixel size used for every thumbnail load in this fragment, both grid cells and the
        // placeholder.
        thumbnailSize = r.getDimensionPixelSize(R.dimen.gift_viewpage_thumbnail_size);
        
        matrixItemsCallback = new MatrixItemsCallback();
        holdItemsCallback = new HoldItemsCallback();
        itemClickListener = new ItemClickListener();
        
        // Restores only the chosen id; the matching cell is marked again later by bindHoldItem
        // when the held items arrive.
        if (savedInstanceState != null) {
            selectedItemId = savedInstanceState.getInt(EXTRA_SELECTED_ITEMID);
        }
    }
    
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        
        outState.putInt(EXTRA_SELECTED_ITEMID, selectedItemId);
    }
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.idrequest_first_step, container, false);
        
        matrixPanel = (ViewGroup) root.findViewById(R.id.panel_idrequest_matrix_items);
        modelNameText = (SnsTextView) root.findViewById(R.id.text_idrequest_first_step_model_name);
        placeholderImage = (ImageView) root.findViewById(R.id.image_idrequest_matrixitem_placeholder);
        
        // Created with the views so the callbacks that register cells always find a map;
        // onDestroyView empties it because its cells belong to the destroyed hierarchy.
        itemViews = new SparseArray<View>();
        
        return root;
    }
    
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        
        // Drops references to views of the torn-down layout so a later selection does not touch
        // them.
        selectedView = null;
        itemViews.clear();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        
        // The host activity must supply the image worker. It is fetched before loadItems because
        // the grid callbacks load thumbnails through it, and a host without the interface fails
        // here with a clearer message.
        try {
            imageWorker = ((ImageWorkerWrapper)activity).getImageWorker();
        } catch (ClassCastException e) {
            throw new ClassCastException(
                    activity.toString() + " must implement interface of ImageWorkerWrapper");
        }
        
        loadItems();
    }
    
    public int getSelectedItemId() {
        return selectedItemId;
    }
    
    /**
     * Sets the heading around the model's name, then requests the item catalogue for the ID-photo
     * category; setup continues in MatrixItemsCallback when the task finishes.
     */
    private void loadItems() {
        modelNameText.setSnsText(
                "向 ", new SnsTextView.SnsTextSpec(user, CenterType.MODEL), " 请求ID照"
        );
        // 查询所支持请求ID的龙珠
        MatrixItemsTask.MatrixItemsParams params = new MatrixItemsTask.MatrixItemsParams();
        
        params.version = 0;
        params.category = MatrixItem.CATEGORY_IDPHOTO;
        
        loadTask = new MatrixItemsTask(activity, matrixItemsCallback);
        loadTask.execute(params);
    }
    
    /**
     * Opens the auto-buy prompt for an item the user does not hold, using the MatrixItem stored on
     * the cell under the view_data_tag_id key; a view without that tag is ignored. The message is
     * formatted with the item's name, credit, unit credit, unit and name again, in that order.
     */
    private void showAutoBuyDialog(View v) {
        MatrixItem item = (MatrixItem)v.getTag(R.id.view_data_tag_id);
        if (item != null) {
            FragmentManager fMgr = ((FragmentActivity)activity).getSupportFragmentManager();
            
            AutoBuyHintDialogFragment dialog = AutoBuyHintDialogFragment.newInstance(
                    item,
                    activity.getString(
                            R.string.idphoto_auto_buy_item,
                            item.getName(),
                            item.getCredit(),
                            item.getUnitCredit(),
                            item.getUnit(),
                            item.getName()),
                    false);
            dialog.show(fMgr, "AUTO_BUY_IDPHOTO_ITEM");
            // The confirm listener is attached after show, on the same dialog instance.
            dialog.setListener(new AutoBuyConfirmListener(this));
        }
    }
    
    
    /**
     * Shows a held count on the item's cell, found in itemViews by item id, so the catalogue grid
     * must already be built. With count 5 the small badge shows "5"; with 150 the other badge
     * shows "99+", since the cutoff is 100. A count of 0 or less changes nothing, leaving the cell
     * unmarked so a click opens the buy dialog.
     */
    private void bindHoldItem(HoldItem item) {
        View view = itemViews.get(item.getItemId());
        MatrixItem mItem = (MatrixItem)view.getTag(R.id.view_data_tag_id);
        
        ImageView image = (ImageView) view.findViewById(R.id.image_idrequest_matrix_item);
        TextView countText = (TextView) view.findViewById(R.id.text_idrequest_matrix_item_count);
        TextView maxCountText = (TextView) view.findViewById(R.id.text_idrequest_matrix_item_maxcount);
        
        int count = item.getItemCount();
        if (count > 0) {
            // Replaces the preview image loaded by createItemView with the full gift image once
            // the item is held.
            ImageHelper.loadGift(imageWorker, image, mItem, thumbnailSize);
            if (count < 100) {
                countText.setVisibility(View.VISIBLE);
                countText.setText(count + "");
            } else {
                maxCountText.setVisibility(View.VISIBLE);
                maxCountText.setText("99+");
            }
            
            // Reapplies a selection restored from saved state as soon as that item is known to be
            // held.
            if (selectedItemId == item.getItemId()) {
                setItemSelected(view, true);
            }
            
            // Marks the cell as held in its untyped tag; ItemClickListener reads this Boolean to
            // choose between selecting and buying. The item itself stays under the keyed tag, so
            // both tags coexist.
            view.setTag(Boolean.valueOf(true));
        }
    }
    
    /**
     * Selects or deselects by item id; an id with no cell in the grid is ignored.
     */
    private void setItemSelectedById(int itemid, boolean select) {
        View view = itemViews.get(itemid);
        if (view != null) {
            setItemSelected(view, select);
        }
    }
    
    /**
     * Updates both the id and the check mark for one cell. selectedView is set to the given view
     * even when deselecting, so callers deselect the old cell first and select the new one last.
     * In either case the item's image is loaded into the placeholder.
     */
    private void setItemSelected(View view, boolean select) {
        selectedView = view;
        
        MatrixItem mItem = (MatrixItem)view.getTag(R.id.view_data_tag_id);
        int itemId = mItem.getId();
        if (select) {
            selectedItemId = itemId;
        } else if (selectedItemId == itemId) {
            selectedItemId = 0;
        }
        
        ImageView selected = (ImageView) view.findViewById(R.id.image_idrequest_matrix_item_selected);
        if (select) {
            selected.setVisibility(View.VISIBLE);
        } else {
            selected.setVisibility(View.GONE);
        }
        
        ImageHelper.loadGift(imageWorker, placeholderImage, mItem, thumbnailSize);
    }
    
    /**
     * Handles the catalogue response by building the grid and then chaining the held-items
     * request. A null result, a non-zero errno, missing data or an empty item list ends the flow
     * here, and the held-items request is not made.
     */
    private class MatrixItemsCallback
            extends WeakCallbackTask.SimpleCallback<ApiResult<MatrixItemsTask.MatrixItems>> {
        @Override
        public void onSuccess(ApiResult<MatrixItemsTask.MatrixItems> result) {
            if (result != null && result.getErrno() == 0) {
                MatrixItemsTask.MatrixItems items = result.getData();
                if (items != null) {
                    MatrixItem[] mItems = items.items;
                    if (!ArrayUtils.isEmptyArray(mItems)) {
                        addRows(mItems);
                        
                        holdItemsTask = new HoldItemsTask(activity, holdItemsCallback);
                        HoldItemsTask.HoldItemsParams itemsParams = new HoldItemsTask.HoldItemsParams();
                        itemsParams.category = MatrixItem.CATEGORY_IDPHOTO;
                        itemsParams.flower = 0;
                        holdItemsTask.execute(itemsParams);
                    }
                }
            }
        }
        
        /**
         * Lays the items out in rows of four and pads the last row with invisible cells so its
         * columns line up with the full rows. With 10 items, rowCount = (10 + 3) / 4 = 3, and the
         * third row holds items 8 and 9 plus two empty cells. Three spacers of weight 1 sit
         * between the four cells of each row and share the leftover width evenly.
         */
        private void addRows(MatrixItem[] mItems) {
            final int columnCount = 4;
            int length = mItems.length;
            int rowCount = (length + columnCount - 1) / columnCount;
            LinearLayout[] rows = new LinearLayout[rowCount];
            
            for (int rowIndex = 0; rowIndex < rowCount; rowIndex++) {
                rows[rowIndex] = new LinearLayout(activity);
                rows[rowIndex].setOrientation(LinearLayout.HORIZONTAL);
                LayoutParams lp = new LayoutParams(
                        LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
                matrixPanel.addView(rows[rowIndex], lp);
                
                for (int columnIndex = 0; columnIndex < columnCount; columnIndex++) {
                    int realIndex = rowIndex * columnCount + columnIndex;
                    if (realIndex < length) {
                        View itemView = createItemView(mItems[realIndex], rows[rowIndex]);
                        rows[rowIndex].addView(itemView);
                    } else {
                        View itemView = createEmptyCell(rows[rowIndex]);
                        rows[rowIndex].addView(itemView);
                    }
                    if (columnIndex != columnCount - 1) {
                        View spacer = createSpacer();
                        rows[rowIndex].addView(spacer);
                    }
                }
            }
        }
        
        /**
         * Uses the same layout as a real cell but stays INVISIBLE rather than GONE, so it still
         * takes its width in the row.
         */
        private View createEmptyCell(ViewGroup parent) {
            LayoutInflater inflater = activity.getLayoutInflater();
            View view = inflater.inflate(R.layout.idrequest_matrix_item, parent, false);
            view.setLayoutParams(
                    new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
            view.setVisibility(View.INVISIBLE);
            
            return view;
        }
        
        /**
         * Fills in the name, the price with its credit suffix and the preview image, then stores
         * the item on the cell and registers it in itemViews; bindHoldItem and setItemSelected
         * depend on that keyed tag. Item ids are the map keys, so a duplicate id keeps only the
         * later cell.
         */
        private View createItemView(MatrixItem item, ViewGroup parent) {
            LayoutInflater inflater = activity.getLayoutInflater();
            View view = inflater.inflate(R.layout.idrequest_matrix_item, parent, false);
            view.setLayoutParams(
                    new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
            
            ImageView image = (ImageView) view.findViewById(R.id.image_idrequest_matrix_item);
            TextView nameText = (TextView) view.findViewById(R.id.text_idrequest_matrix_item_name);
            TextView priceText = (TextView) view.findViewById(R.id.text_idrequest_matrix_item_price);
            
            nameText.setText(item.getName());
            priceText.setText(item.getCredit() + "积分");
            ImageHelper.loadGiftPreview(imageWorker, image, item, thumbnailSize);
            
            view.setTag(R.id.view_data_tag_id, item);
            itemViews.put(item.getId(), view);
            
            return view;
        }

        /**
         * Zero width with weight 1, so spacers take only the space the wrap-content cells leave
         * over.
         */
        private View createSpacer() {
            View spacer = new View(activity);
            spacer.setLayoutParams(new LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
            return spacer;
        }
    }
    
    /**
     * Handles the auto-buy purchase result. On success with a positive count it binds the bought
     * item as held and moves the selection to it. A zero count shows the not-enough-credit toast
     * and a non-zero errno the generic failure toast, both naming the item type from
     * dragon_ball_name. A null result or null data shows nothing.
     */
    class BuyResultListener
            implements WeakCallbackTask.ResultCallback<ApiResult<BuyHoldItemTask.BuyHoldItemResult>>{

        @Override
        public void onSuccess(ApiResult<BuyHoldItemTask.BuyHoldItemResult> result) {
            if (result != null) {
                String word = getString(R.string.dragon_ball_name);
                
                if (result.getErrno() == 0) {
                    BuyHoldItemTask.BuyHoldItemResult data = result.getData();
                    if (data != null) {
                        if (data.itemcount > 0) {
                                HoldItem item = new HoldItem();
                                // Id 0 here, since bindHoldItem uses only the item id and count.
                                item.setId(0);
                                item.setItemId(data.itemid);
                                item.setItemCount(data.itemcount);
                                bindHoldItem(item);
                                
                                if (selectedView != null) {
                                    setItemSelected(selectedView, false);
                                }
                                setItemSelectedById(data.itemid, true);
                        } else {
                            ToastUtils.showFormattedToast(activity, R.string.buy_item_failed_lack_credit
                                    , word);
                            
                        }
                    }
                } else {
                    ToastUtils.showFormattedToast(activity, R.string.buy_item_failed, word);
                }
            }
        }

        @Override
        public void onCancelled(ApiResult<BuyHoldItemTask.BuyHoldItemResult> result) {
            
        }
        
    }

    /**
     * Marks every held item, then makes all registered cells clickable. Cells stay unclickable
     * until this response succeeds, and listeners are attached even when nothing is held, so every
     * cell can then open the buy dialog.
     */
    private class HoldItemsCallback extends WeakCallbackTask.SimpleCallback<ApiResult<HoldItem[]>> {
        @Override
        public void onSuccess(ApiResult<HoldItem[]> result) {
            if (result != null && result.getErrno() == 0) {
                HoldItem[] items = result.getData();
                if (!ArrayUtils.isEmptyArray(items)) {
                    for (HoldItem item : items) {
                        bindHoldItem(item);
                    }
                }
                
                int count = itemViews.size();
                for (int i = 0; i < count; i++) {
                    itemViews.valueAt(i).setOnClickListener(itemClickListener);
                }
            }
        };
    }
    
    /**
     * A held cell becomes the selection, and clicking the current selection again does nothing.
     * Any cell not marked held by bindHoldItem opens the buy dialog instead.
     */
    private class ItemClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            if (v.getTag() != null && ((Boolean)v.getTag()).booleanValue()) {
                if (v != selectedView) {
                    if (selectedView != null) {
                        setItemSelected(selectedView, false);
                    }
                    setItemSelected(v, true);
                }
            } else {
                showAutoBuyDialog(v);
            }
        }
    }
}
