/*
 * Lays out a horizontal row of image cells, each an image with a title, inside an inflated
 * container. addCells appends cells with a given square image size and equal weight, setData then
 * binds items to cells by index and loads their images, and a shared CellClickListener passes the
 * clicked cell and its tagged HotItem to the registered OnItemClickListener. Cells must be added
 * before setData, since binding only touches cells that already exist.
 */
package com.norrirex.shaishai.ui.hold.recommand;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norrirex.shaishai.R;
import com.norrirex.shaishai.entity.HomeData.HotItem;
import com.norrirex.shaishai.util.ImageHelper;
import com.jaldezo.toolkit.util.ArrayUtils;
import com.jaldezo.toolkit.util.image.ImageWorker;
import com.jaldezo.toolkit.util.image.ImageWorkerWrapper;

import java.util.ArrayList;

public class HotPhotoDataView extends LinearLayout {

    private Context context;
    private ViewGroup container;

    private ImageWorker imageLoader;
    private HotItem[] items;

    private ArrayList<ImageGroupDataCell> cells = new ArrayList<HotPhotoDataView.ImageGroupDataCell>();

    private CellClickListener cellClickListener;
    private OnItemClickListener itemClickListener;


    public HotPhotoDataView(Context context) {
        super(context);
        init(context, null);
    }

    public HotPhotoDataView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        this.context = context;
        cellClickListener = new CellClickListener();

        // Inflated without attaching and then added by hand, so the container is this view's child
        // and the cells go into it.
        container = (ViewGroup) LayoutInflater.from(context).inflate(R.layout.hold_recommand_hotphoto_dataitem, this, false);
        addView(container);

        setOrientation(HORIZONTAL);

    }

    /**
     * Each call appends count more cells, so two calls with 3 give 6; a count of 0 or less adds
     * nothing. The width is used for both image sides.
     */
    public void addCells(int count, int width) {
        if (count <= 0) {
            return;
        }
        for (int i = 0; i < count; ++i) {
            ImageGroupDataCell cell = new ImageGroupDataCell(context);
            cell.setOnClickListener(cellClickListener);
            cell.setImageSize(width, width);
            container.addView(cell);
            // Each cell gets weight 1, so all cells carry the same weight in the container.
            cell.setWeight(1f);
            cells.add(cell);
        }
    }

    public int getCellCount() {
        return cells.size();
    }

    public OnItemClickListener getOnItemClickListener() {
        return itemClickListener;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.itemClickListener = listener;
    }

    public void setData(HotItem[] items, ImageWorkerWrapper imageWrapper) {
        this.items = items;
        this.imageLoader = imageWrapper.getImageWorker();
        bindCells();
    }

    private void bindCells() {
        // An empty or null array changes nothing, so cells keep their earlier items and
        // visibility.
        if (ArrayUtils.isEmptyArray(items)) {
            return;
        }

        int len = cells.size();
        for (int i = 0; i < len; ++i) {
            ImageGroupDataCell cell = cells.get(i);
            // Item i goes to cell i: with 4 cells and 2 items, cells 0 and 1 show items and cells
            // 2 and 3 turn INVISIBLE, keeping their space; items past the last cell are not shown.
            if (i < items.length) {
                // The tag is what CellClickListener reads back to find the item.
                cell.setTag(R.id.view_data_tag_id, items[i]);
                cell.setVisibility(VISIBLE);
                cell.setTitle(items[i].getDescription());
                cell.loadImage(items[i].getPhotouri(), imageLoader);
            } else {
                cell.setVisibility(INVISIBLE);
            }
        }
    }

    /**
     * One cell: a padded vertical layout with an image and a title, whose image loads at the size
     * set by setImageSize.
     */
    private static class ImageGroupDataCell extends LinearLayout {

        private ImageView image;
        private TextView title;

        private int imageWidth;
        private int imageHeight;

        public ImageGroupDataCell(Context context) {
            super(context);
            init(context, null);
        }

        public ImageGroupDataCell(Context context, AttributeSet attrs) {
            super(context, attrs);
            init(context, attrs);
        }

        private void init(Context context, AttributeSet attrs) {
            // A view built in code has no layout params yet, so this normally creates MATCH_PARENT
            // by WRAP_CONTENT params.
            ViewGroup.LayoutParams params = getLayoutParams();
            if (params == null) {
                params = new ViewGroup.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
            } else {
                params.width = LayoutParams.MATCH_PARENT;
                params.height = LayoutParams.WRAP_CONTENT;
            }
            setLayoutParams(params);
            setOrientation(VERTICAL);

            int padding = getResources().getDimensionPixelSize(R.dimen.hold_recommand_dataitem_padding);
            setPadding(padding, padding, padding, padding);

            View view = LayoutInflater.from(context).inflate(R.layout.hold_recommand_hotphoto_datacell, this, true);
            image = (ImageView) view.findViewById(R.id.image_imagegroup_cell);
            title = (TextView) view.findViewById(R.id.text_imagegroup_cell);
        }

        @Override
        protected void onDetachedFromWindow() {
            super.onDetachedFromWindow();

            // Stops a pending image load once the cell leaves the window.
            ImageWorker.cancelWork(image);
        }

        /**
         * Keeps existing LinearLayout params and only sets the weight; any other or missing params
         * are replaced by MATCH_PARENT by WRAP_CONTENT LinearLayout params with that weight.
         */
        public void setWeight(float weight) {
            ViewGroup.LayoutParams params = getLayoutParams();
            LinearLayout.LayoutParams linearParams = null;
            if (params == null || !(params instanceof LinearLayout.LayoutParams)) {
                linearParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
                linearParams.weight = weight;
            } else if (params instanceof LinearLayout.LayoutParams) {
                linearParams = (LinearLayout.LayoutParams) params;
                linearParams.weight = weight;
            }
            setLayoutParams(linearParams);
        }

        public void setTitle(CharSequence titleText) {
            title.setText(titleText);
        }

        public void setImageSize(int width, int height) {
            imageWidth = width;
            imageHeight = height;
        }

        public void loadImage(String url, ImageWorker imageLoader) {
            // Uses the size stored by setImageSize; before that call both sides are 0.
            ImageHelper.loadUrlWithPlaceholder(imageLoader, image, url, imageWidth, imageHeight, 0);
        }
    }

    private class CellClickListener implements OnClickListener {
        @Override
        public void onClick(View view) {
            // A cell that was never bound has no tag, so the listener then receives a null item.
            HotItem item = (HotItem) view.getTag(R.id.view_data_tag_id);
            if (itemClickListener != null) {
                itemClickListener.onItemClick(view, item);
            }
        }
    }

    public interface OnItemClickListener {
        /**
         * 当HotPhotoView中的某一项被点击时触发本方法
         *
         * @param view 被点击的View
         * @param item 被点击的项
         */
        void onItemClick(View view, HotItem item);
    }
}
