/*
 * Compound view that shows users as a grid of avatar thumbnails inside a TableLayout. XML
 * attributes set the column count, the thumbnail size and the spacing, and setContacts replaces
 * the users and stores the loader used for avatars. Each change goes through refresh, which posts
 * RefreshRunnable to the view's queue, so the grid is rebuilt later using getWidth at that time.
 * getContactList returns a new list, so callers cannot change the stored one.
 */
package com.norrirex.shaishai.ui.feed.publish;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TableLayout;
import android.widget.TableRow;

import com.norrirex.shaishai.R;
import com.norrirex.shaishai.entity.User;
import com.norrirex.shaishai.util.ImageHelper;
import com.jaldezo.toolkit.util.ArrayUtils;
import com.jaldezo.toolkit.util.image.ImageWorker;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 联系人预览面板,以网格形式生成用户头像的小图标,并指定相应的回调接口控制图像的加载
 * 
 *
 */
public class PreviewContactView extends LinearLayout {
	
	private Context context;
	private LayoutInflater inflater;
	
	/** attributes */
	private int columnNumber = 5;
	/**
	 * Defaults used when no attributes are given. thumbnailSize is in pixels and may shrink during
	 * a rebuild so that a full row fits the width.
	 */
	private int thumbnailSize = 16;
	private int bottomSpacing = 0;
	private int horizontalSpacing = 0;
	
	/** fields */
	private ArrayList<User> contacts = new ArrayList<User>();
	private ImageWorker imageLoader;
	/**
	 * A single runnable, reused by every refresh.
	 */
	private RefreshRunnable refreshTask;
	
	/** views */
	private TableLayout contactTable;
	
	/** ---------------------------------------------------------------------
	 *  constructor 
	 * ----------------------------------------------------------------------*/
	
	public PreviewContactView(Context context) {
		super(context);
		init(context, null);
	}

	public PreviewContactView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context, attrs);
	}
	
	private void init(Context context, AttributeSet attrs) {
		this.context = context;
		this.inflater = LayoutInflater.from(context);
		this.refreshTask = new RefreshRunnable();
		
		// load attrs
		if (attrs != null) {
			// Attributes are read by index: 0 is the column count, 1 the thumbnail size, 2 the
			// horizontal spacing and 3 the bottom spacing.
			TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.PreviewContactView);
			try {
				columnNumber = array.getInteger(0, 5);
				thumbnailSize = array.getDimensionPixelSize(1, 16);
				bottomSpacing = array.getDimensionPixelSize(3, 0);
				horizontalSpacing = array.getDimensionPixelSize(2, 0);
			} finally {
				// recycle runs in finally, so the TypedArray is released even when a read throws.
				array.recycle();
			}
		}
		
		// A zero or negative column count from XML falls back to 5, because RefreshRunnable
		// divides by this value.
		columnNumber = columnNumber > 0 ? columnNumber : 5;
		
		// init view hierarchy
		View rootView = inflater.inflate(R.layout.preview_contact_list, this, true);
		this.setOrientation(VERTICAL);
		this.contactTable = (TableLayout) rootView.findViewById(R.id.panel_preview_contact_list);
	}
	
	public void setColumnNumber(int columnNumber) {
		// An unchanged value skips the rebuild. A change posts a new one.
		if (this.columnNumber != columnNumber) {
			this.columnNumber = columnNumber;
			refresh();
		}
	}
	
	public void setThumbnailSize(int thumbnailSize) {
		if (this.thumbnailSize != thumbnailSize) {
			this.thumbnailSize = thumbnailSize;
			refresh();
		}
	}
	
	/** ---------------------------------------------------------------------
	 *  public methods 
	 * ----------------------------------------------------------------------*/
	
	public ArrayList<User> getContactList() {
		// Copies into a new list, so SendListener and onSaveInstanceState can't add to or remove
		// from the stored contacts.
		ArrayList<User> users = new ArrayList<User>();
		Collections.addAll(users, contacts.toArray(new User[0]));
		return users;
	}
	
	public User getFirstContact() {
		// Null when there are no contacts. PhotoPublishActivity saves this and sends it as the
		// single recipient.
		return contacts.isEmpty() ? null : contacts.get(0);
	}
	
	public void setContacts(User[] contacts, ImageWorker imageLoader) {
		// The list is cleared first, so a null or empty array leaves an empty grid.
		this.contacts.clear();
		this.imageLoader = imageLoader;
		
		if (!ArrayUtils.isEmptyArray(contacts)) {
			Collections.addAll(this.contacts, contacts);
		}
		
		refresh();
	}
	
	public void setContacts(List<User> contacts, ImageWorker imageLoader) {
		// The list form converts to an array and takes the same path.
		setContacts(contacts.toArray(new User[0]), imageLoader);
	}
	
	/** ---------------------------------------------------------------------
	 *  private methods 
	 * ----------------------------------------------------------------------*/
	
	/**
	 * generate the thumbnail views according to the config
	 */
	private void refresh() {
		// Posting defers the rebuild to the view's message queue instead of building right away,
		// so the width is read when the runnable runs.
		this.post(refreshTask);
	}
	
	/** ---------------------------------------------------------------------
	 *  inner class
	 * ----------------------------------------------------------------------*/
	
	private class RefreshRunnable implements Runnable {
		
		@Override
		public void run() {
			// Old rows are removed first, so an empty list ends with an empty table.
			contactTable.removeAllViews();
			
			// prepare rows and adjust thumbnail size
			int size = contacts.size();
			if (size == 0) {
				return;
			}
			
			int realThumbnailSize = thumbnailSize;
			int contactListWidth = getWidth();
			// Shrinks the thumbnail when a full row would overflow. Example: size 60, spacing 10
			// and 5 columns need 350px, so in a 300px view the size becomes 300/5 - 10 = 50.
			if ((realThumbnailSize + horizontalSpacing)*columnNumber > contactListWidth) {
				realThumbnailSize = (int) ((float)contactListWidth / columnNumber) 
						- horizontalSpacing;
			}
			
			// Ceiling division: 7 contacts in 5 columns give (7+4)/5 = 2 rows, and the second row
			// holds 2 items.
			int rowNumber = (size + columnNumber -1)/columnNumber;
			TableRow[] rows = new TableRow[rowNumber];
			for (int i = 0; i < rowNumber; i++) {
				rows[i] = new TableRow(context);
				for (int j = 0; j < columnNumber; j++) {
					// create item view for each column
					int realIndex = i * columnNumber + j;
					// The last row stops at the final contact and does not fill the empty cells.
					if (realIndex < size) {
						// The last-row flag drops the bottom spacing under the final row only.
						View item = createItemView(contacts.get(realIndex), realThumbnailSize, i == rowNumber-1);
						rows[i].addView(item);
					}
				}
				contactTable.addView(rows[i]);
			}
		}
		
		/**
		 * create the avatar item view of one contact
		 */
		private View createItemView(User user, int size, boolean lastRow) {
			// Inflated without a parent. The avatar's params are cast to
			// LinearLayout.LayoutParams, so the item layout has to place the avatar inside a
			// LinearLayout.
			View itemView = inflater.inflate(R.layout.preview_contact_list_item, null, false);
			ImageView thumbnail = (ImageView) itemView.findViewById(R.id.image_preview_contact_item_avatar);
			
			LinearLayout.LayoutParams params = (LayoutParams) thumbnail.getLayoutParams();
			params.width = size;
			params.height = size;
			
			// Every item gets the right margin, which matches the per-column spacing counted in
			// the width check.
			params.rightMargin = horizontalSpacing;
			if (!lastRow) {
				params.bottomMargin = bottomSpacing;
			}
			
			thumbnail.setLayoutParams(params);
			// The avatar is requested at the final pixel size, using the loader given to
			// setContacts.
			ImageHelper.loadAvatar(imageLoader, thumbnail, user, size);
			
			return itemView;
		}
	}
}
