/*
 * Forwards an item click from a MatrixItemView to the listener its owning MatrixItemGroupView
 * holds at click time. The click is dropped when that group has no listener.
 */
package com.norrirex.shaishai.ui.comp.matrixitem;

import android.view.View;

import com.norrirex.shaishai.entity.MatrixItem;

class MatrixItemGroupItemListener implements MatrixItemView.OnMatrixItemClickListener {
    final MatrixItemGroupView groupView;

    MatrixItemGroupItemListener(MatrixItemGroupView groupView) {
        this.groupView = groupView;
    }

    @Override
    public void onItemClick(View view, MatrixItem item, int resid, int type) {
        if (groupView.itemClickListener != null) {
            groupView.itemClickListener.onItemClick(view, item, resid, type);
        }
    }
}
