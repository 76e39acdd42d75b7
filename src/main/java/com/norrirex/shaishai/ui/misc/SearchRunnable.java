/*
 * Runs the delayed keyword search, loading results from offset 0 and replacing the current list.
 */
package com.norrirex.shaishai.ui.misc;

class SearchRunnable implements Runnable {
    
    final SearchActivity activity;
    
    SearchRunnable(SearchActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.loadSearchResults(0, false);
    }
    

}
