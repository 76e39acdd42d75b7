package com.norrirex.shaishai.ui.feed.publish;

import android.view.View;

class PreviewSelectedClickListener implements View.OnClickListener {
    
    final PhotoPickFragment fragment;
    
    PreviewSelectedClickListener(PhotoPickFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        // Asks the listener to preview the fragment's currently selected photo.
        fragment.listener.onPreviewSelected(fragment.selectedPath);
    }
}
