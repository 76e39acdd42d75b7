/*
 * Shows the purchasable items of one category as rows of cells and lets the user buy them.
 * onActivityCreated starts a MatrixItemsTask for the category the subclass returns from
 * getColumnCount. ItemsLoadCallback fills MallItemAdapter, which splits items into price entries
 * and packs them into rows, and records every item by id in matrixItemsById. Clicking a cell opens
 * MallItemDetailFragment, whose buy action runs BuyHoldItemTask. BuyResultCallback then finds the
 * bought item in matrixItemsById, passes the new wealth to the host activity and shows a toast.
 * Both tasks are cancelled in onDestroyView.
 */
package com.norrirex.shaishai.ui.misc;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;

import com.norrirex.shaishai.R;
import com.norrirex.shaishai.entity.ApiResult;
import com.norrirex.shaishai.entity.MatrixItem;
import com.norrirex.shaishai.entity.Wealth;
import com.norrirex.shaishai.model.gift.BuyHoldItemTask;
import com.norrirex.shaishai.model.gift.BuyHoldItemTask.BuyHoldItemParams;
import com.norrirex.shaishai.model.gift.BuyHoldItemTask.BuyHoldItemResult;
import com.norrirex.shaishai.model.gift.MatrixItemsTask;
import com.norrirex.shaishai.model.gift.MatrixItemsTask.MatrixItems;
import com.norrirex.shaishai.model.gift.MatrixItemsTask.MatrixItemsParams;
import com.norrirex.shaishai.ui.comp.matrixitem.MatrixItemGroupView;
import com.norrirex.shaishai.ui.comp.matrixitem.MatrixItemGroupView.GroupItem;
import com.norrirex.shaishai.ui.comp.matrixitem.MatrixItemRefreshManager;
import com.norrirex.shaishai.ui.comp.matrixitem.MatrixItemView;
import com.norrirex.shaishai.util.TaskUtil;
import com.norrirex.shaishai.util.ToastUtils;
import com.jaldezo.toolkit.ui.custom.LoadingFragment;
import com.jaldezo.toolkit.util.ArrayUtils;
import com.jaldezo.toolkit.util.WeakCallbackTask.ResultCallback;

import java.util.ArrayList;

/**
 * 公共的商城列表页面
 */
public abstract class BaseMallFragment extends Fragment {

    /**
     * 列表
     */
    private ListView listView;

    /**
     * Created in onCreateView, which runs before onActivityCreated starts the first load, so
     * ItemsLoadCallback finds it set.
     */
    private MallItemAdapter adapter;

    /**
     * 装载进度提示
     */
    private ViewGroup loadingPanel;

    /**
     * Created once in onCreate and reused for every load; itemsTask holds the latest request so it
     * can be cancelled before a reload or with the view.
     */
    private ItemsLoadCallback itemsCallback;
    private MatrixItemsTask itemsTask;

    /**
     * Created on the first purchase and reused; buyTask holds the latest purchase request,
     * replaced after cancelling on each new buy.
     */
    private BuyResultCallback buyCallback;
    private BuyHoldItemTask buyTask;

    /**
     * Items of the loaded list keyed by id; entries are only put, never removed, so a reload
     * overwrites matching ids and keeps the others. BuyResultCallback reads the bought item's
     * name, unit and flower flag from here.
     */
    private SparseArray<MatrixItem> matrixItemsById;

    /**
     * One instance is shared by every detail dialog this page opens; it is created on the first
     * cell click.
     */
    private ItemBuyListener detailListener;

    /**
     * Non-null only when the host activity implements WealthListener; otherwise purchase results
     * update no wealth display.
     */
    private WealthListener wealthListener;

    /**
     * 上下文；若实现了WealthListener，也作为财富变化的监听器
     */
    private Activity hostActivity;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The activity captured here is the context for the adapter, both tasks and all toasts.
        hostActivity = getActivity();
        if (hostActivity instanceof WealthListener) {
            wealthListener = (WealthListener) hostActivity;
        }

        itemsCallback = new ItemsLoadCallback();
        matrixItemsById = new SparseArray<MatrixItem>();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Not attached to the container here, because the fragment returns the view and the
        // framework attaches it.
        View v = inflater.inflate(R.layout.mall_page, container, false);

        loadingPanel = (ViewGroup) v.findViewById(R.id.panel_loading);
        listView = (ListView) v.findViewById(R.id.list_mall_item);
        listView.setVerticalScrollBarEnabled(false);
        listView.setDivider(null);

        // The adapter starts with no entries, so the list shows no rows until the load succeeds.
        adapter = new MallItemAdapter(hostActivity);
        listView.setAdapter(adapter);

        return v;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Loading starts only after onCreateView, so loadingPanel and adapter exist when
        // ItemsLoadCallback runs.
        loadItems();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        // Both pending requests are cancelled with the view, because their callbacks update
        // loadingPanel, adapter and the child fragment manager.
        cancelTasks();
    }

    /**
     * 加载礼物列表
     */
    private void loadItems() {
        // Any earlier load is cancelled before its replacement is created.
        TaskUtil.cancel(itemsTask);

        itemsTask = new MatrixItemsTask(hostActivity, itemsCallback);
        MatrixItemsParams params = new MatrixItemsParams();
        // version is always 0; the category is whatever the subclass returns from getColumnCount,
        // e.g. 10 for CommonMallFragment and 4 for IDPhotoMallFragment.
        params.version = 0;
        params.category = getColumnCount();
        itemsTask.execute(params);
    }

    /**
     * 取消所有异步任务
     */
    private void cancelTasks() {
        TaskUtil.cancel(itemsTask);
        TaskUtil.cancel(buyTask);
    }

    /**
     * 在子类中实现，返回该页面要加载的商品分类
     *
     * @return 商品分类
     */
    protected abstract int getColumnCount();

    /**
     * 礼物适配器，用于显示“商城”中的礼物列表。
     */
    private class MallItemAdapter extends BaseAdapter {

        /**
         * Number of cells per list row, read from a resource; it has nothing to do with
         * getColumnCount, whose value is sent as the request category.
         */
        private final int columnCount;
        {
            // The initializer calls the outer fragment's getResources, so the adapter can only be
            // built while the fragment is attached, as it is in onCreateView.
            Resources res = getResources();
            columnCount = res.getInteger(R.integer.mall_item_column_count);
        }

        /**
         * 适配器的内容；为了创建的方便，事先进行了拆解，每项只包含一个礼物
         */
        private ArrayList<ItemGroupEntry> entries;

        private LayoutInflater inflater;
        private ItemDetailOpener itemClickListener;

        public MallItemAdapter(Context context) {
            entries = new ArrayList<ItemGroupEntry>();
            inflater = LayoutInflater.from(context);
            itemClickListener = new ItemDetailOpener();
        }

        /**
         * 设置礼物列表
         *
         * @param data 礼物数组
         */
        public void setItems(MatrixItem[] data) {
            // The old entries are dropped first, so an array that ArrayUtils.isEmptyArray reports
            // as empty leaves the adapter with no rows.
            entries.clear();
            if (ArrayUtils.isEmptyArray(data)) {
                return;
            }

            // 价格模式为3的礼物分解成两个条目，分别以积分和星币价格显示；
            // 价格模式为0的礼物不加入适配器；其余礼物由自身的价格模式决定显示的价格
            for (MatrixItem item : data) {
                // Example: items A (mode STARCOIN_OR_CREDIT), B (mode NOWAY) and C (mode STARCOIN)
                // give three entries, A/2, A/1 and C/0, in that order.
                if (item.getPriceMode() == MatrixItem.PRICEMODE_STARCOIN_OR_CREDIT) {
                    ItemGroupEntry ent = new ItemGroupEntry();
                    ent.item = item;
                    ent.priceType = 2;
                    entries.add(ent);

                    ent = new ItemGroupEntry();
                    ent.item = item;
                    ent.priceType = 1;
                    entries.add(ent);
                } else if (item.getPriceMode() != MatrixItem.PRICEMODE_NOWAY) {
                    ItemGroupEntry ent = new ItemGroupEntry();
                    ent.item = item;
                    ent.priceType = 0;
                    entries.add(ent);
                }
            }
        }

        /**
         * 这里的计数要除以列数的
         */
        @Override
        public int getCount() {
            // Rounds up so a partly filled last row still counts: 7 entries with 3 columns give (7
            // + 2) / 3 = 3 rows.
            return (entries.size() + columnCount - 1) / columnCount;
        }

        /**
         * 这里将连续列数个条目打包成数组，以便显示在一个行中
         */
        @Override
        public Object getItem(int position) {
            // Row p covers entries p*columnCount up to, not including, p*columnCount+columnCount;
            // with 3 columns row 2 spans indices 6 to 9. The cells bound in getView follow the
            // length of the returned array.
            int fromIndex = position * columnCount;
            int toIndex = fromIndex + columnCount;
            return ArrayUtils.copyListToArray(entries, new ItemGroupEntry[0],
                    fromIndex, toIndex);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // This local array shadows the adapter's entries list.
            ItemGroupEntry[] entries = (ItemGroupEntry[]) getItem(position);

            View itemView = null;

            // Every row uses the same layout, so any recycled view can be rebound.
            if (convertView == null) {
                itemView = inflater.inflate(R.layout.mall_item_group, parent, false);
            } else {
                itemView = convertView;
            }

            // Requires the root of mall_item_group to be a MatrixItemGroupView.
            MatrixItemGroupView cell = (MatrixItemGroupView) itemView;
            int usefulItems = entries.length;
            GroupItem[] groupData = new GroupItem[usefulItems];
            for (int i = 0; i < usefulItems; i++) {
                ItemGroupEntry entry = entries[i];
                GroupItem grp = new GroupItem();
                grp.item = entry.item;
                grp.count = -1;
                grp.type = entry.priceType;
                groupData[i] = grp;
            }
            cell.bindItems(groupData, parent.getWidth());
            // Every cell shares the single ItemDetailOpener created in the constructor.
            cell.setOnMatrixItemClickListener(itemClickListener);

            return itemView;
        }

    }

    /**
     * 代表适配器中的一个条目，包含一个礼物及其要显示的价格类型。
     *
     * <p>
     * <tt>priceType</tt> 代表了该条目显示价格的类型：
     * <ul>
     * <li>0 由礼物自身的价格模式决定</li>
     * <li>1 以星币价格显示</li>
     * <li>2 以积分价格显示</li>
     * </ul>
     * </p>
     */
    private static class ItemGroupEntry {
        public MatrixItem item; // 礼物
        public int priceType;   // 要显示价格的类型
    }

    /**
     * 该类用于监听点击一个礼物，以显示商品详细信息的事件
     */
    private class ItemDetailOpener implements MatrixItemView.OnMatrixItemClickListener {

        @Override
        public void onItemClick(View view, MatrixItem item, int status, int priceType) {
            if (item == null) {
                return;
            }

            // Created on the first click and reused for all later dialogs.
            if (detailListener == null) {
                detailListener = new ItemBuyListener();
            }
            // The reported price type goes into the dialog, which uses it both to display the
            // price and to pass back with onBuyClick.
            MallItemDetailFragment dlg = MallItemDetailFragment.newInstance(item, priceType);
            dlg.setListener(detailListener);
            // Shown through the child fragment manager, so the dialog belongs to this fragment.
            dlg.show(getChildFragmentManager(), "MallItemDetail");
        }
    }

    /**
     * 购买礼物的事件监听器
     */
    private class ItemBuyListener implements MallItemDetailFragment.DetailActionListener {

        @Override
        public void onActionClick(View view, MatrixItem item, int position) {
        }

        @Override
        public void onBuyClick(View view, MatrixItem item, int priceType, int count) {
            // The earlier purchase is cancelled and the loading indicator shown before the sale
            // type is worked out.
            TaskUtil.cancel(buyTask);
            LoadingFragment.showLoading(getChildFragmentManager());

            if (buyCallback == null) {
                buyCallback = new BuyResultCallback();
            }

            BuyHoldItemParams params = new BuyHoldItemParams();
            params.itemId = item.getId();
            params.itemCount = count;

            // Entry price type 2 (credit) maps to saleType 1 and type 1 (star coin) to saleType 2.
            // For type 0 the item's mode decides: STARCOIN gives 2, CREDIT or STARCOIN_OR_CREDIT
            // gives 1, STARCOIN_AND_CREDIT gives 3; any other mode or type sends nothing. The
            // failure toasts in BuyResultCallback read saletype with the same meanings.
            if (priceType == 2) {
                params.saleType = 1;
            } else if (priceType == 1) {
                params.saleType = 2;
            } else if (priceType == 0) {
                // 由物品自身决定销售类型
                int priceMode = item.getPriceMode();
                if (priceMode == MatrixItem.PRICEMODE_STARCOIN) {
                    params.saleType = 2;
                } else if (priceMode == MatrixItem.PRICEMODE_CREDIT
                        || priceMode == MatrixItem.PRICEMODE_STARCOIN_OR_CREDIT) {
                    params.saleType = 1;
                } else if (priceMode == MatrixItem.PRICEMODE_STARCOIN_AND_CREDIT) {
                    params.saleType = 3;
                } else {
                    return;
                }
            } else {
                return;
            }

            buyTask = new BuyHoldItemTask(hostActivity, buyCallback);
            buyTask.execute(params);
        }

    }

    /**
     * 购买礼物的回调逻辑
     */
    private class BuyResultCallback implements ResultCallback<ApiResult<BuyHoldItemResult>> {

        @Override
        public void onSuccess(ApiResult<BuyHoldItemResult> result) {
            // The loading indicator is hidden before any early return, so every delivered result
            // clears it.
            LoadingFragment.hideLoading(getChildFragmentManager());

            // A null result, a non-zero errno or missing data ends the purchase silently, with no
            // toast.
            if (result == null || result.getErrno() != 0) {
                return;
            }

            BuyHoldItemResult data = result.getData();
            if (data == null) {
                return;
            }

            // The bought item is expected to be one this page loaded, since its details come from
            // the cached entry.
            MatrixItem item = matrixItemsById.get(data.itemid);
            if (item.isFlower()) {
                // Buying a flower marks the shared MatrixItemRefreshManager state stale.
                MatrixItemRefreshManager.getInstance().markStale();
            }

            // 通知财富信息的变化
            if (wealthListener != null) {
                wealthListener.onWealthChanged(data.wealth);
            }

            String msg;
            // A positive returned count means success. Otherwise saletype picks the message: 1
            // lack of credit, 2 lack of star coin, any other value a mixed shortfall.
            if (data.itemcount > 0) {
                if (item.isFlower()) {
                    msg = getString(R.string.buy_flower_success, data.itemcount);
                } else {
                    msg = getString(R.string.buy_item_success,
                            data.itemcount, item.getUnit(), item.getName());
                }
                ToastUtils.showToast(hostActivity, msg);
            } else {
                if (data.saletype == 1) {
                    msg = getString(R.string.buy_item_failed_lack_credit, item.getName());
                } else if (data.saletype == 2) {
                    msg = getString(R.string.buy_item_failed_lack_starcoin, item.getName());
                } else {
                    msg = getString(R.string.buy_item_failed_lack_mix, item.getName());
                }
                ToastUtils.showToast(hostActivity, msg);
            }
        }

        @Override
        public void onCancelled(ApiResult<BuyHoldItemResult> result) {
            // A cancelled purchase only hides the loading indicator.
            LoadingFragment.hideLoading(getChildFragmentManager());
        }

    }

    /**
     * 财富信息更新监听器
     */
    public interface WealthListener {

        /**
         * 重载该方法，以接收新的财富信息
         *
         * @param wealth 更新后的财富信息
         */
        void onWealthChanged(Wealth wealth);

    }

    /**
     * Hides the loading panel on every outcome. On success with data it replaces the adapter
     * contents and indexes the items by id.
     */
    private class ItemsLoadCallback implements ResultCallback<ApiResult<MatrixItems>> {

        @Override
        public void onSuccess(ApiResult<MatrixItems> result) {
            loadingPanel.setVisibility(View.GONE);
            if (result == null || result.getErrno() != 0) {
                return;
            }

            MatrixItems data = result.getData();
            if (data != null) {
                adapter.setItems(data.items);
                // Needed because setItems only changes the backing list and does not notify the
                // ListView.
                adapter.notifyDataSetChanged();

                if (!ArrayUtils.isEmptyArray(data.items)) {
                    for (MatrixItem item : data.items) {
                        matrixItemsById.put(item.getId(), item);
                    }
                }
            }
        }

        @Override
        public void onCancelled(ApiResult<MatrixItems> result) {
            loadingPanel.setVisibility(View.GONE);
        }

    }

}
