/*
 * Opens a report dialog for the item view's current photo on a long press. It passes the photo id
 * to ReportDialogFragment and shows the dialog through the activity's support fragment manager.
 */
package com.norrirex.shaishai.ui.comp.photo;

import android.support.v4.app.FragmentActivity;
import android.view.View;

import com.norrirex.shaishai.ui.comp.misc.ReportDialogFragment;

/**
 * Long press on the photo opens the report dialog for that photo.
 */
class CommentLongClickListener implements View.OnLongClickListener {

    final PhotoDynamicItemView itemView;

    CommentLongClickListener(PhotoDynamicItemView itemView) {
        this.itemView = itemView;
    }

    @Override
    public boolean onLongClick(View v) {
        if (itemView.photo != null) {
            // The dialog needs a support fragment manager, so a context that is not a
            // FragmentActivity silently skips the report.
            if (itemView.context instanceof FragmentActivity) {
                FragmentActivity activity = (FragmentActivity) itemView.context;
                ReportDialogFragment.newInstance(itemView.photo.getId(),
                        ReportDialogFragment.ReportTargetType.PHOTO).
                        showDialog(activity.getSupportFragmentManager());
            }
        }
        // Returns true in every case, so the long press is consumed even when no dialog opens.
        return true;
    }

}
