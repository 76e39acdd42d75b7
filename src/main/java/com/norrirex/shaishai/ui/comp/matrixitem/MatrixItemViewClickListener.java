/*
 * Turns a plain view click into an item click. It passes the MatrixItemView's current item, count
 * and type to that view's item listener, if one is set.
 */
package com.norrirex.shaishai.ui.comp.matrixitem;

import android.view.View;

class MatrixItemViewClickListener implements View.OnClickListener {
    final MatrixItemView itemView;

    MatrixItemViewClickListener(MatrixItemView itemView) {
        this.itemView = itemView;
    }

    @Override
    public void onClick(View v) {
        if (itemView.itemClickListener != null) {
            itemView.itemClickListener.onItemClick(v, itemView.item,
                    itemView.count, itemView.type);
        }
    }
}
