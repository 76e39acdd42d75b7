/*
 * Fragment counterpart of the waterfall screen. onCreateView inflates the same waterfall layout
 * without attaching it, sets the list up for pull-down refresh and scroll loading, and forwards
 * both refresh callbacks to the abstract onRefreshData and onLoadMoreData. The nested
 * FragmentPhotoAdapter keeps its photos in insertion order and records their ids in checkedIds, so
 * appended pages skip ids it already holds. Its setPhotos and appendPhotos change the list without
 * calling notifyDataSetChanged.
 */
package com.norrirex.shaishai.ui.comp.waterfall;

import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.norrirex.shaishai.R;
import com.norrirex.shaishai.entity.Photo;
import com.jaldezo.toolkit.util.ArrayUtils;
import com.jaldezo.toolkit.ui.support.pla.MultiColumnListView;
import com.jaldezo.toolkit.ui.support.pla.PullToRefreshMultiColumnListView;
import com.jaldezo.toolkit.ui.support.pulltorefresh.PullToRefreshBase;
import com.jaldezo.toolkit.util.image.ImageWorker;
import com.jaldezo.toolkit.util.image.ImageWorkerWrapper;

import java.util.ArrayList;
import java.util.List;

/**
 * 落地流控件.
 * 
 *
 */
public abstract class WaterfallBaseFragment extends Fragment
        implements PullToRefreshBase.OnRefreshListener<MultiColumnListView> {
    protected PullToRefreshMultiColumnListView pullRefreshList;
    protected MultiColumnListView listView;
    
    protected ViewGroup loadingPanel;
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {        
        // 重用布局
        View root = inflater.inflate(R.layout.waterfall_main, container, false);
        
        // root was inflated with attachToRoot false because the fragment framework adds the
        // returned view to the container. Each lookup goes through root, since the fragment has no
        // view yet.
        pullRefreshList = (PullToRefreshMultiColumnListView) root.findViewById(R.id.listview_waterfall);
        listView = pullRefreshList.getRefreshableView();
        pullRefreshList.setPullRefreshEnabled(true);
        pullRefreshList.setPullLoadEnabled(false);
        pullRefreshList.setScrollLoadEnabled(true);
        pullRefreshList.setOnRefreshListener(this);
        
        loadingPanel = (ViewGroup) root.findViewById(R.id.panel_loading);
        return root;
    }
    
    @Override
    public void onPullDownToRefresh(PullToRefreshBase<MultiColumnListView> refreshView) {
        onRefreshData();
    }
    
    @Override
    public void onPullUpToRefresh(PullToRefreshBase<MultiColumnListView> refreshView) {
        onLoadMoreData();
    }
    
    /**
     * 执行刷新数据操作.
     */
    public abstract void onRefreshData();
    
    /**
     * 执行加载数据操作.
     */
    public abstract void onLoadMoreData();
    
    public abstract static class FragmentPhotoAdapter extends BaseAdapter {
        protected Context context;
        protected Resources resources;
        protected LayoutInflater inflater;
        
        protected ImageWorker imageWorker;        
        /**
         * The ids already present in photos. get returns false for unseen ids, which is what
         * appendPhotos relies on.
         */
        protected SparseBooleanArray checkedIds = new SparseBooleanArray();
        
        protected ArrayList<Photo> photos = new ArrayList<Photo>();
        
        public FragmentPhotoAdapter(Context context, ImageWorkerWrapper iw, List<Photo> initiPhotos) {
            // The worker is taken from the wrapper once, at construction.
            setupAdapter(context, iw.getImageWorker(), initiPhotos);
        }
        
        private void setupAdapter(Context context, ImageWorker imageWorker, List<Photo> initiPhotos) {
            this.context = context;
            resources = context.getResources();
            inflater = LayoutInflater.from(context);
            
            this.imageWorker = imageWorker;
            
            if (initiPhotos != null) {
                // Each initial photo is added, repeated ids included, and only afterwards marked
                // in checkedIds.
                photos.addAll(initiPhotos);
                for (Photo photo : initiPhotos) {
                    checkedIds.put(photo.getId(), true);
                }
            }
        }
        
        @Override
        public int getCount() {
            return photos.size();
        }

        @Override
        public Object getItem(int position) {
            return photos.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public boolean areAllItemsEnabled() {
            return false;
        }
        
        @Override
        public boolean isEnabled(int position) {
            return false;
        }
        
        public void setPhotos(Photo... srcPhotos) {
            photos.clear();
            // The ids are cleared along with the photos, so the new set is not filtered against
            // the old one.
            checkedIds.clear();
            appendPhotos(srcPhotos);
        }
        
        public void appendPhotos(Photo... srcPhotos) {
            // With ids 5 and 7 present, appending 7, 9 and 9 adds only the first 9, because each
            // accepted id is marked before the next photo is checked.
            if (!ArrayUtils.isEmptyArray(srcPhotos)) {
                for (Photo photo : srcPhotos) {
                    int pid = photo.getId();
                    if (!checkedIds.get(pid)) {
                        checkedIds.put(pid, true);
                        photos.add(photo);
                    }
                }
            }
        }
        
        public ArrayList<Photo> getPhotos() {
            // Returns the adapter's own list, so a caller's changes alter what the adapter
            // reports, while checkedIds is not updated by such edits.
            return photos;
        }
    }
}
