/*
 * A full-size overlay that lists photo folders. Each row shows the folder's first photo as a
 * cover, its name, its photo count and a mark on the selected folder. The owner supplies a
 * name-to-paths map and the image loader through setFolders, which must run before rows with
 * photos are drawn. A row tap reports the folder name through FolderClickListener and then hides
 * the overlay, and a tap on the mask only hides it. View visibility is the showing state, and show
 * and hide animate only when that state would change.
 */
package com.norrirex.shaishai.ui.pick;

import android.content.Context;
import android.content.res.Resources;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.norrirex.shaishai.R;
import com.norrirex.shaishai.ui.LayoutParamsUtil;
import com.jaldezo.toolkit.util.ViewAnimations;
import com.jaldezo.toolkit.util.image.ImageDecoder;
import com.jaldezo.toolkit.util.image.ImageWorker;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

public class ImageFolderMgrView extends RelativeLayout
	implements AdapterView.OnItemClickListener {

	private ListView listView;
	private View maskView;
	
	private int coverSize;
	private Resources resources;
	private LayoutInflater inflater;
	private ImageWorker imageLoader;
	
	private String selectedFolder;
	/**
	 * Holds the map's keys in iteration order so adapter positions map to keys. setFolders
	 * rebuilds it each time it replaces folderPhotos.
	 */
	private ArrayList<String> folderNames = new ArrayList<String>();
	private LinkedHashMap<String, ArrayList<String>> folderPhotos = new LinkedHashMap<String, ArrayList<String>>();
	
	private BaseAdapter adapter;
	private FolderClickListener folderClickListener;
	
	public ImageFolderMgrView(Context context) {
		super(context);
		init(context, null);
	}

	public ImageFolderMgrView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context, attrs);
	}
	
	public ImageFolderMgrView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context, attrs);
	}

	private void init(Context context, AttributeSet attrs) {
    	resources = context.getResources();
    	inflater = LayoutInflater.from(context);
    	
    	// Inflates with attachToRoot true, so the returned view is this layout and the lookups
    	// below search its children.
    	View view = inflater.inflate(R.layout.feed_pick_album_list, this, true);

    	LayoutParamsUtil.setMatchParent(this);
    	
    	listView = (ListView) view.findViewById(R.id.listview_feed_pick_album_list);
    	listView.setOnItemClickListener(this);
    	
    	adapter = new FolderAdapter();
    	listView.setAdapter(adapter);
		
		maskView = view.findViewById(R.id.mask_feed_pick_album_list);
		maskView.setOnClickListener(new MaskClickListener());
    	
    	coverSize = resources.getDimensionPixelSize(R.dimen.feed_pick_album_cover_size);
	}
	
	private static class FolderItem {
		public String name;
		public List<String> photos;
	}
	
	private static class FolderViewHolder {
		public ImageView coverView;
		public TextView nameView;
		public TextView countView;
		public ImageView selectedView;
	}
	
	private class FolderAdapter extends BaseAdapter {
		
		public FolderAdapter() {}

		@Override
		public int getCount() {
			// Counts map entries. folderNames is built from the same keys, so the two sizes match.
			return folderPhotos.size();
		}

		@Override
		public Object getItem(int position) {
			// Builds a new FolderItem on every call; nothing is cached per position.
			FolderItem item = new FolderItem();
			item.name = folderNames.get(position);
			item.photos = folderPhotos.get(item.name);
			
			return item;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View view, ViewGroup container) {
			
			FolderViewHolder vh = null;
			
			// New rows are inflated without a parent and get a holder in the plain tag, while
			// recycled rows reuse that holder.
			if (view == null) {
				view = inflater.inflate(R.layout.feed_pick_album_list_item, null, false);
				
				vh = new FolderViewHolder();
				
				vh.coverView 	= (ImageView) view.findViewById(R.id.image_feed_pick_album_cover);
				vh.nameView 	= (TextView)  view.findViewById(R.id.text_feed_pick_album_list_item_name);
				vh.countView 	= (TextView)  view.findViewById(R.id.text_feed_pick_album_list_item_count);
				vh.selectedView = (ImageView) view.findViewById(R.id.image_feed_pick_album_selected_flag);
				
				view.setTag(vh);
				
			} else {
				vh = (FolderViewHolder)view.getTag();
			}
			
			FolderItem item = (FolderItem)getItem(position);
			
			vh.countView.setText(resources.getString(R.string.feed_pick_album_count, item.photos.size()));
			vh.nameView.setText(item.name);
			
			// the first photo of the folder serves as its cover
			if (item.photos != null && item.photos.size() > 0) {
				// The cover is requested at coverSize from dimens, through whatever loader
				// setFolders last supplied.
				ImageDecoder.ImageRequest ireq = new ImageDecoder.ImageRequest(item.photos.get(0), coverSize);
				imageLoader.loadImage(ireq, vh.coverView);
			}
			
			// Both branches set visibility because a recycled row may still carry the mark from
			// another folder. INVISIBLE keeps the row's layout unchanged.
			if (TextUtils.equals(item.name, selectedFolder)) {
				vh.selectedView.setVisibility(View.VISIBLE);
			} else {
				vh.selectedView.setVisibility(View.INVISIBLE);
			}
			
			// The folder name is stored under a keyed tag so onItemClick can read it from the
			// tapped row.
			view.setTag(R.id.view_data_tag_id, item.name);
			
			return view;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		if (folderClickListener != null) {
			// String.valueOf turns a missing tag into the text "null" rather than a null
			// reference.
			String folderName = String.valueOf(view.getTag(R.id.view_data_tag_id));
			folderClickListener.onFolderClick(view, folderName);
		}
		
		// Hides after every row tap, even with no listener set.
		hide();
	}
	
	private class MaskClickListener implements OnClickListener {

		@Override
		public void onClick(View view) {
			hide();
		}
	}
	
	public interface FolderClickListener {
		public void onFolderClick(View view, String folder);
	}
	
	public void setOnFolderItemClickListener(FolderClickListener listener) {
		folderClickListener = listener;
	}
	
	/**
	 * The loader is stored before the early return, so it is updated even when nothing else
	 * changes.
	 */
	public void setFolders(ImageWorker iloader, String selectedFolder, LinkedHashMap<String, ArrayList<String>> folderPhotos) {
		this.imageLoader = iloader;
		
		// Map equality compares contents. If the owner passes the very map object held here, this
		// is true, and only a change of selection refreshes the list.
		if (this.folderPhotos.equals(folderPhotos) && TextUtils.equals(selectedFolder, this.selectedFolder))
			return;
		
		this.selectedFolder = selectedFolder;
		
		if (folderPhotos != null) {
			this.folderPhotos = folderPhotos;
			// Copies keys in the map's insertion order, so the list order matches how the owner
			// filled the map.
			folderNames = new ArrayList<String>(folderPhotos.keySet());
		} else {
			this.folderPhotos = new LinkedHashMap<String, ArrayList<String>>();
			folderNames = new ArrayList<String>();
		}
	
		adapter.notifyDataSetChanged();
	}
	
	public void show() {
		if (!isShowing()) {
			// Does nothing when already visible, so repeated calls start no new animation; hide
			// mirrors this.
			ViewAnimations.showTranslateUp(this, listView);
		}
	}

	public void hide() {
		if (isShowing()) {
			ViewAnimations.hideTranslateDown(this, listView);
		}
	}

	public boolean isShowing() {
		// INVISIBLE and GONE both count as hidden.
		return getVisibility() == View.VISIBLE;
	}
}
