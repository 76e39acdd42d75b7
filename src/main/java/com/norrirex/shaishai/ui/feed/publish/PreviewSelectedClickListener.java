package com.norrirex.shaishai.ui.feed.publish;

import android.view.View;

class PreviewSelectedClickListener implements View.OnClickListener {
    
    final PhotoPickFragment fragment;
    
    PreviewSelectedClickListener(PhotoPickFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        // Reports the fragment's currently selected path to its listener as removed.
        fragment.listener.onPhotoRemoved(fragment.selectedPath);
    }
}
