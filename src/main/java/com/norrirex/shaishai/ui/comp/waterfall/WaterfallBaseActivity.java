/*
 * Base screen for pull-to-refresh waterfall lists. onCreate installs the shared waterfall layout,
 * sets the multi-column list up for pull-down refresh and scroll loading with pull-up loading off,
 * and routes both refresh callbacks to the abstract onRefreshData and onLoadMoreData that
 * subclasses implement. It also finds the loading and no-data panels for subclasses to show or
 * hide. The nested ActivityPhotoAdapter keeps the photo list behind a BaseAdapter and notifies the
 * list when its contents change.
 */
package com.norrirex.shaishai.ui.comp.waterfall;

import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.norrirex.shaishai.R;
import com.norrirex.shaishai.entity.Photo;
import com.norrirex.shaishai.ui.comp.base.ImageFetcherWithCSABActivity;
import com.jaldezo.toolkit.util.ArrayUtils;
import com.jaldezo.toolkit.ui.support.pla.MultiColumnListView;
import com.jaldezo.toolkit.ui.support.pla.PullToRefreshMultiColumnListView;
import com.jaldezo.toolkit.ui.support.pulltorefresh.PullToRefreshBase;
import com.jaldezo.toolkit.util.image.ImageWorker;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 落地流控件.
 * 
 *
 */
public abstract class WaterfallBaseActivity extends ImageFetcherWithCSABActivity
        implements PullToRefreshBase.OnRefreshListener<MultiColumnListView> {
    protected PullToRefreshMultiColumnListView pullRefreshList;
    protected MultiColumnListView listView;
    
    protected ViewGroup loadingPanel;
    protected ViewGroup noDataPanel;
    protected TextView noDataText;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The views below come from this layout, so subclasses must not replace it before
        // super.onCreate returns.
        setContentView(R.layout.waterfall_main);
        
        pullRefreshList = (PullToRefreshMultiColumnListView) findViewById(R.id.listview_waterfall);
        listView = pullRefreshList.getRefreshableView();
        // Pull-down refresh is on and pull-up loading is off, while scroll loading is on. The
        // activity itself receives both callbacks.
        pullRefreshList.setPullRefreshEnabled(true);
        pullRefreshList.setPullLoadEnabled(false);
        pullRefreshList.setScrollLoadEnabled(true);
        pullRefreshList.setOnRefreshListener(this);
        
        loadingPanel = (ViewGroup) findViewById(R.id.panel_loading);
        noDataPanel = (ViewGroup) findViewById(R.id.panel_nodata);
        // The no-data text is looked up inside noDataPanel and given a fixed message here.
        noDataText = (TextView) noDataPanel.findViewById(R.id.text_nodata);
        noDataText.setText("暂无照片");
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
    
    /**
     * Holds the photos shown by the list, and leaves getView to subclasses. The constructor copies
     * the initial list, and a null initial list gives an empty adapter.
     */
    public abstract static class ActivityPhotoAdapter extends BaseAdapter {
        protected Context context;
        protected Resources resources;
        protected LayoutInflater inflater;
        
        protected ImageWorker imageWorker;
        
        protected String imageCdnUrl;
        
        protected ArrayList<Photo> photos = new ArrayList<Photo>();
        
        public ActivityPhotoAdapter(Context context, ImageWorker imageWorker, List<Photo> initiPhotos) {
            setupAdapter(context, imageWorker, initiPhotos);
        }
        
        private void setupAdapter(Context context, ImageWorker imageWorker, List<Photo> initiPhotos) {
            this.context = context;
            resources = context.getResources();
            inflater = LayoutInflater.from(context);
            
            this.imageWorker = imageWorker;
            // Read once from resources and kept for subclasses.
            imageCdnUrl = resources.getString(R.string.image_cdn_url);
            
            if (initiPhotos != null) {
                photos.addAll(initiPhotos);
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
            // The position doubles as the id, so ids shift when photos are inserted or removed.
            return position;
        }

        @Override
        public boolean areAllItemsEnabled() {
            // Together with isEnabled below, this marks every row as disabled for the list's own
            // item selection and clicks.
            return false;
        }
        
        @Override
        public boolean isEnabled(int position) {
            return false;
        }
        
        public void setPhotos(Photo... srcPhotos) {
            // Clearing and then appending covers both cases. appendPhotos notifies only for a
            // non-empty array, so after an empty one the check below notifies for the clear. With
            // 3 photos, appendPhotos notifies once and the check is skipped.
            photos.clear();
            appendPhotos(srcPhotos);
            
            // 如果为空也通知一下
            if (ArrayUtils.isEmptyArray(srcPhotos)) {
                notifyDataSetChanged();
            }
        }
        
        public void appendPhotos(Photo... srcPhotos) {
            // When ArrayUtils.isEmptyArray reports the array empty, nothing is added and no
            // notification is sent.
            if (!ArrayUtils.isEmptyArray(srcPhotos)) {
                Collections.addAll(photos, srcPhotos);
                notifyDataSetChanged();
            }
        }
        
        public void clearPhotos() {
            photos.clear();
            notifyDataSetChanged();
        }
        
        public ArrayList<Photo> getPhotos() {
            // Returns a copy, so callers can change it without touching the adapter's list.
            return new ArrayList<Photo>(photos);
        }
    }
}
