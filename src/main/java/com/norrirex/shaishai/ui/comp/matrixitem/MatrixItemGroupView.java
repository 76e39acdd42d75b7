/*
 * Group of a fixed number of MatrixItemView cells, created once in initView from the styled
 * itemCount and spacing attributes. bindItems splits the available width evenly between the cells,
 * pads all but the last by the spacing, and binds one GroupItem per cell, hiding cells beyond the
 * array's length.
 */
package com.norrirex.shaishai.ui.comp.matrixitem;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.norrirex.shaishai.R;
import com.norrirex.shaishai.entity.MatrixItem;
import com.jaldezo.toolkit.util.ArrayUtils;

import java.util.ArrayList;

public class MatrixItemGroupView extends LinearLayout {

    private Context context;

    private int itemCount = 1;
    private int spacing = 0;
    private int itemWidth = 0;

    private ArrayList<MatrixItemView> itemViews = new ArrayList<MatrixItemView>();

    MatrixItemView.OnMatrixItemClickListener itemClickListener;

    public MatrixItemGroupView(Context context) {
        super(context);
        this.initView(context, null);
    }

    public MatrixItemGroupView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.initView(context, attrs);
    }

    private void initView(Context context, AttributeSet attrs) {
        this.context = context;
        if(attrs != null) {
            TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.MatrixItemGroupView);
            try {
                itemCount = a.getInt(0, itemCount);
                spacing = a.getDimensionPixelSize(1, spacing);
            } finally {
                a.recycle();
            }
        }

        MatrixItemGroupItemListener onClickListener = new MatrixItemGroupItemListener(this);
        // The cell count is fixed here; bindItems never adds or removes children.
        for(int i = 0; i < itemCount; ++i) {
            MatrixItemView itemView = new MatrixItemView(this.context);
            this.itemViews.add(itemView);
            itemView.setOnMatrixItemClickListener(onClickListener);
            this.addView(itemView);
        }
    }

    public void bindItems(GroupItem[] items, int outerWidth) {
        if(ArrayUtils.isEmptyArray(items)) {
            // An empty array throws NullPointerException rather than clearing the cells.
            throw new NullPointerException("MatrixItem array can not be empty");
        }

        // Width left after padding and the itemCount-1 gaps is split evenly, then rounded to
        // nearest: outerWidth 1080, padding 20+20, 4 cells, spacing 10 gives (1080-40-30)/4 =
        // 252.5, rounded to 253.
        float iw = (outerWidth - getPaddingLeft() - getPaddingRight() - (itemCount - 1) * spacing) / (float) itemCount;
        itemWidth = (int) (iw + 0.5);
        // A zero or negative width leaves the cells' previous widths and padding unchanged.
        if(itemWidth > 0) {
            final int imSize = this.itemViews.size();
            for(int i = 0; i < imSize; ++i) {
                MatrixItemView itemView = this.itemViews.get(i);
                itemView.setItemWidth(itemWidth);
                if(i != imSize - 1) {
                    itemView.setPadding(0, 0, spacing , 0);
                }
            }
        }



        int giftCount = items.length;
        // Loops over the created cells, not the array, so items beyond itemCount are ignored.
        for (int i = 0; i < itemCount; ++i) {
            MatrixItemView imView = this.itemViews.get(i);
            if(i < giftCount) {
                GroupItem groupItem = items[i];
                imView.setVisibility(VISIBLE);
                MatrixItem mi = groupItem.item;
                int count = groupItem.count;
                int itemType = groupItem.type;

                imView.setVisibility(VISIBLE);
                imView.bind(mi, count, itemType);
            } else {
                // INVISIBLE rather than GONE keeps empty cells' space, so filled cells stay in
                // place.
                imView.setVisibility(INVISIBLE);
            }
        }

    }

    public void setOnMatrixItemClickListener(MatrixItemView.OnMatrixItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }


    public static class GroupItem {
        public MatrixItem item;
        public int count;
        public int type;

        public GroupItem() {
            this.count = 0;
            // type -1 matches none of the MatrixItemView price cases, so the price panel is
            // hidden; count 0 shows a "0" badge.
            this.type = -1;
        }
    }

}
