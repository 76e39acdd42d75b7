/*
 * Lays out one page of gift items as rows of four cells, keeps at most one cell selected, and
 * updates the flower cell's count from MatrixItemRefreshManager. onCreate reads the items from the
 * arguments and registers a count observer. onCreateView builds the rows and records each item
 * cell's thumbnail view by item id. onActivityCreated loads the thumbnails through the activity's
 * ImageWorker and requests a count refresh for each flower item. onDestroy removes the observer.
 * Callers read the choice with getSelectedItem and reset it with clearSelection.
 */
package com.norrirex.shaishai.ui.comp.sendgift;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.TextView;

import com.norrirex.shaishai.R;
import com.norrirex.shaishai.entity.MatrixItem;
import com.norrirex.shaishai.ui.comp.matrixitem.FlowerItemView;
import com.norrirex.shaishai.ui.comp.matrixitem.MatrixItemRefreshManager;
import com.norrirex.shaishai.util.ImageHelper;
import com.jaldezo.toolkit.util.image.ImageWorker;
import com.jaldezo.toolkit.util.image.ImageWorkerWrapper;

import java.util.ArrayList;

/**
 * 单页礼物列表
 */
public class GiftViewPageFragment extends Fragment {

    private LinearLayout giftTable;
    /**
     * Not null after onCreate: an empty list unless the arguments hold a non-null one.
     */
    private ArrayList<MatrixItem> giftItems;
    /**
     * Holds only cells backed by an item, not the invisible padding cells.
     */
    private ArrayList<View> giftViews;
    private ImageWorker imageWorker;
    /**
     * Keyed by item id; if two items share an id, the later cell's image view replaces the earlier
     * one, and both loads go to it.
     */
    private SparseArray<ImageView> thumbnailViews;

    private Activity activity;
    /**
     * The cell whose selection marker is shown, or null.
     */
    private View selectedView;
    private GiftItemClickListener itemClickListener;

    // flower
    private FlowerItemView flowerItemView;
    /**
     * Last count from the refresh manager, kept so a flower cell built later starts with it.
     */
    private int flowerCount = 0;
    private MatrixItemRefreshManager refreshManager;
    private MatrixItemRefreshManager.RefreshObserver refreshObserver;

    private int thumbnailSize;

    /**
     * A null list leaves the fragment with no arguments; onCreate then uses an empty list.
     */
    public static GiftViewPageFragment newInstance(ArrayList<MatrixItem> gifts) {
        GiftViewPageFragment f = new GiftViewPageFragment();
        if (gifts != null) {
            Bundle args = new Bundle();
            args.putParcelableArrayList("extra_giftitem_data", gifts); // 设置参数giftitem的数据
            f.setArguments(args);
        }
        return f;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = getActivity();
        giftItems = new ArrayList<MatrixItem>();// 初始化一个列表，存放每页的条目
        Bundle args = getArguments();
        if (args != null) {
            ArrayList<MatrixItem> data = args.getParcelableArrayList("extra_giftitem_data");// 送的物品列表
            if (data != null) {
                giftItems = data;
            }
        }

        thumbnailSize = getResources().getDimensionPixelSize(R.dimen.gift_viewpage_thumbnail_size);
        itemClickListener = new GiftItemClickListener();
        refreshManager = MatrixItemRefreshManager.getInstance();
        refreshObserver = new FlowerCountObserver();
        // Count updates can arrive before the view exists, and updateFlowerCount handles that.
        refreshManager.addObserver(activity, refreshObserver);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.gift_viewpage_fragment, container, false); // 设置layout
        giftTable = (LinearLayout) root.findViewById(R.id.table_gift_viewpage); // 用来把要显示的送出物件显示出来
        giftViews = new ArrayList<View>();
        thumbnailViews = new SparseArray<ImageView>(); // 存放图片的列表

        int itemCount = giftItems.size();
        // Ceiling division by four: 9 items give (9 + 3) / 4 = 3 rows, the last with one item and
        // three padding cells.
        int row = (itemCount + 4 - 1) / 4;// 根据每个页面上显示的条目数来决定显示的行数
        LinearLayout[] lines = new LinearLayout[row];
        for (int i = 0; i < row; i++) {
            lines[i] = new LinearLayout(activity);
            lines[i].setOrientation(LinearLayout.HORIZONTAL);
            LayoutParams params = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            giftTable.addView(lines[i], params);
            for (int k = 0; k < 4; k++) {
                int index = i * 4 + k;
                View itemView;
                if (index < itemCount) {
                    MatrixItem item = giftItems.get(index);
                    if (item.isFlower()) {
                        itemView = createFlowerView(item, thumbnailSize);
                    } else {
                        itemView = createGiftView(item, thumbnailSize);
                    }
                    lines[i].addView(itemView);
                    giftViews.add(itemView);

                } else {
                    // Invisible rather than gone, so padding cells still take space and keep the
                    // columns aligned; they have no tag or listener.
                    itemView = createEmptyCell();
                    lines[i].addView(itemView);
                }
                // Dividers go only between cells: each row gets 4 cells and 3 dividers.
                if (k != 3) {
                    View verticalDivider = createDividerView();
                    lines[i].addView(verticalDivider);
                }
            }
        }
        return root;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        try {
            // 初始化ImageWorker
            imageWorker = ((ImageWorkerWrapper) activity).getImageWorker();
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString()
                    + " must implement ImageWorkerWrapper");
        }

        // Runs after onCreateView, so both collections are filled; each cell's tag, set when it
        // was built, gives its item and so its thumbnail view.
        for (View giftView : giftViews) {
            MatrixItem data = (MatrixItem) giftView.getTag(R.id.view_data_tag_id);
            ImageView imageView = thumbnailViews.get(data.getId());
            ImageHelper.loadGift(imageWorker, imageView, data, thumbnailSize);
        }

        if (giftItems != null) {
            for (MatrixItem item : giftItems) {
                if (item.getId() == MatrixItem.ID_FLOWER) {
                    // One refresh is requested for each flower item, with this fragment passed to
                    // the callback.
                    refreshManager.requestRefresh(new GiftCountCallback(this));
                }
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with addObserver in onCreate, using the same activity and observer instance.
        refreshManager.removeObserver(activity, refreshObserver);
    }

    public void clearSelection() {
        // Hides the marker on the selected cell and forgets the cell; does nothing when no cell is
        // selected.
        if (selectedView != null) {
            ImageView select = (ImageView) selectedView
                    .findViewById(R.id.image_gift_viewpage_item_selected);
            select.setVisibility(View.GONE);
            selectedView = null;
        }
    }

    public MatrixItem getSelectedItem() {
        // Returns the item tagged on the cell when it was built, or null when no cell is selected.
        return selectedView == null ? null
                : (MatrixItem) selectedView.getTag(R.id.view_data_tag_id);
    }

    void updateFlowerCount(int count) {
        flowerCount = count;
        // Before the flower cell is built, only the stored count changes, and createFlowerView
        // applies it later.
        if (flowerItemView != null) {
            flowerItemView.setFlowerCount(flowerCount);
        }
    }

    private View createDividerView() {
        View view = new View(activity);
        // Width 0 with weight 1: the dividers split evenly the row width left after the
        // wrap-content cells.
        LayoutParams params = new LayoutParams(0,
                ViewGroup.LayoutParams.MATCH_PARENT, 1);
        view.setLayoutParams(params);
        return view;
    }

    private View createEmptyCell() {
        // Uses the gift cell layout so padding cells have the same size as real ones.
        View emptyView = LayoutInflater.from(activity).inflate(R.layout.gift_viewpage_item, null,
                false);
        emptyView.setLayoutParams(new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        emptyView.setVisibility(View.INVISIBLE);
        return emptyView;
    }

    private View createFlowerView(MatrixItem item, int thumbnailSize) {
        // Only the last flower view built is tracked, so with several flower items only that one
        // gets count updates.
        flowerItemView = new FlowerItemView(activity);
        flowerItemView.setFlowerCount(flowerCount);
        // Stored under the item id so onActivityCreated loads the flower image into this view.
        thumbnailViews.put(item.getId(), flowerItemView.getFlowerImageView());
        flowerItemView.setTag(R.id.view_data_tag_id, item);
        flowerItemView.setOnClickListener(itemClickListener);
        return flowerItemView;
    }

    private View createGiftView(MatrixItem item, int thumbnailSize) {
        View itemView = LayoutInflater.from(activity).inflate(R.layout.gift_viewpage_item, null,
                false);
        itemView.setLayoutParams(new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        ImageView image = (ImageView) itemView.findViewById(R.id.image_gift_viewpage_item);
        thumbnailViews.put(item.getId(), image);
        TextView name = (TextView) itemView.findViewById(R.id.text_gift_viewpage_item_name);
        TextView price = (TextView) itemView.findViewById(R.id.text_gift_viewpage_item_price);
        name.setText(item.getName());
        // The star-coin value is shown as a bare number.
        price.setText(String.valueOf(item.getStarCoin()));
        itemView.setTag(R.id.view_data_tag_id, item);
        itemView.setOnClickListener(itemClickListener);
        return itemView;
    }

    private class GiftItemClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            ImageView select = (ImageView) v
                    .findViewById(R.id.image_gift_viewpage_item_selected);
            // Tapping the selected cell again deselects it.
            if (select.getVisibility() == View.VISIBLE) {
                select.setVisibility(View.GONE);
                selectedView = null;
            } else {
                select.setVisibility(View.VISIBLE);
                // The previous cell can't be v here, since v's marker would be visible and the
                // first branch would have run.
                if (selectedView != null) {
                    select = (ImageView) selectedView
                            .findViewById(R.id.image_gift_viewpage_item_selected);
                    select.setVisibility(View.GONE);
                }
                selectedView = v;
            }
        }
    }

    private class FlowerCountObserver implements MatrixItemRefreshManager.RefreshObserver {

        @Override
        public void onRefresh(int flowerCount) {
            // Called by the refresh manager; it only forwards the count.
            updateFlowerCount(flowerCount);
        }

    }

}
