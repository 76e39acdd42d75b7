/*
 * Builds the home recommend list from one HomeData object. Position 0 is the focus carousel and
 * position 1 the covergirl album. After them come up to four sections in fixed order (hot ID
 * photos, hot freshers, hot models, hot topics), each laid out as a header row, data rows and a
 * footer row, and taking no rows when its array is empty. getCount, getItem and getItemViewType
 * work the layout out from the arrays on every call, with no cached index, and getView builds or
 * refills the matching row view. The focus view bound at position 0 is kept so the host can start
 * and stop its carousel.
 */
package com.norrirex.shaishai.ui.hold.recommand;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.norrirex.shaishai.R;
import com.norrirex.shaishai.entity.CoverPhoto;
import com.norrirex.shaishai.entity.HomeData;
import com.norrirex.shaishai.entity.Topic;
import com.norrirex.shaishai.ui.feed.recommand.HotFresherPhotoActivity;
import com.norrirex.shaishai.ui.feed.recommand.HotModelPhotoActivity;
import com.norrirex.shaishai.ui.feed.topic.TopicListActivity;
import com.norrirex.shaishai.ui.feed.viewer.SinglePhotoViewerActivity;
import com.norrirex.shaishai.ui.feed.waterfall.HotIDPhotoActivity;
import com.norrirex.shaishai.ui.user.center.UserCenterActivity;
import com.jaldezo.toolkit.util.ArrayUtils;
import com.jaldezo.toolkit.util.image.ImageWorkerWrapper;

public class RecommandAdapter extends BaseAdapter

{

	/**
	 * Sections below the album row; getCount and getItem handle them in the order listed here.
	 */
	private static enum SectionType
	{
		HOT_IDPHOTO, HOT_FRESHER, HOT_MODEL, HOT_TOPIC
	};

	/**
	 * Role of a row inside a section; getItemViewType maps it, together with the section, to a
	 * view type number.
	 */
	private static enum ViewType
	{
		HEADER, FOOTER, DATAVIEW
	};

	/**
	 * Tracks the position range of one section while getItem scans the sections one after another;
	 * the end of one section fixes the start of the next.
	 */
	private static class SectionCursor
	{
		public Object[] items;
		public SectionType section;

		public int startPosition = 0;
		public int endPosition = 0;

		public SectionCursor(Object[] items, SectionType section,
				int startPosition, int endPosition)
		{
			this.items = items;
			this.section = section;
			this.startPosition = startPosition;
			this.endPosition = endPosition;
		}

		public SectionCursor(Object[] items, SectionType section,
				int startPosition)
		{
			// The end is set one below the start, an empty range, until findSectionItem computes
			// the real end.
			this(items, section, startPosition, startPosition - 1);
		}

		/**
		 * Leaves endPosition unchanged, and findSectionItem updates it only for a non-empty array,
		 * so an empty section keeps the previous end and the next section starts where the empty
		 * one would have.
		 */
		public void reset(Object[] items, SectionType section, int startPosition)
		{
			this.items = items;
			this.section = section;
			this.startPosition = startPosition;
		}

	}

	/**
	 * What getItem returns past the album row: the section, the row's role and, for data rows
	 * only, the slice of the section's array shown in that row.
	 */
	private static class ListItem
	{
		public SectionType section;
		public ViewType viewType;
		public Object[] data;

		public ListItem(SectionType section, ViewType viewType)
		{
			this(section, viewType, null);
		}

		public ListItem(SectionType section, ViewType viewType, Object[] data)
		{
			this.section = section;
			this.viewType = viewType;
			this.data = data;
		}
	}

	private static class HeaderInfo
	{
		public String title;
		public int textColor;
		public int iconRes;
	}

	private Context context;
	private Resources resources;

	private HomeData recommandData;

	private ImageWorkerWrapper imageWorker;
	/**
	 * Focus view most recently bound at position 0; null until getView builds it, and while it is
	 * null enableCarrousel and disableCarrousel do nothing.
	 */
	private FocusView focusView;

	/**
	 * Listeners are created on first use and then shared by every row that needs them.
	 */
	private PhotoItemClickListener photoClickListener;
	private IdPhotoMoreListener idPhotoMoreListener;
	private FresherMoreListener fresherMoreListener;
	private ModelMoreListener modelMoreListener;
	private TopicMoreListener topicMoreListener;

	public RecommandAdapter(Context context, HomeData recommandData)
	{
		super();

		this.context = context;
		this.resources = context.getResources();
		this.recommandData = recommandData;

		// The context must also implement ImageWorkerWrapper, which supplies image loading to the
		// rows; otherwise the constructor throws a ClassCastException naming the context.
		try
		{
			this.imageWorker = (ImageWorkerWrapper) context;
		}
		catch (ClassCastException ex)
		{
			throw new ClassCastException(context.toString()
					+ " must implement interface ImageWorkerWrapper");
		}
	}

	/**
	 * Replaces the whole data set and has the list redraw; with null data getCount returns 0.
	 */
	public void setData(HomeData recommandData)
	{
		this.recommandData = recommandData;

		this.notifyDataSetChanged();
	}

	public void enableCarrousel()
	{
		if (focusView != null)
		{
			focusView.setCarrouselEnabled(true);
		}
	}

	public void disableCarrousel()
	{
		if (focusView != null)
		{
			focusView.setCarrouselEnabled(false);
		}
	}

	@Override
	public int getCount()
	{
		// With data present, the count is the two fixed rows plus each section's rows, e.g. 4 ID
		// photos at span 2 give header + 2 data rows + footer = 4 rows, and a null or empty
		// section adds 0.
		int count = 0;
		if (recommandData != null)
		{
			count = 2
					+ countRows(recommandData.getHotidphotos(),
							spanOf(SectionType.HOT_IDPHOTO))
					+ countRows(recommandData.getHotfreshers(),
							spanOf(SectionType.HOT_FRESHER))
					+ countRows(recommandData.getHotmodels(),
							spanOf(SectionType.HOT_MODEL))
					+ countRows(recommandData.getHottopics(),
							spanOf(SectionType.HOT_TOPIC));
		}
		return count;
	}

	@Override
	public Object getItem(int position)
	{
		Object item = null;
		if (recommandData != null)
		{
			// Rows 0 and 1 return the raw focus and album arrays, not ListItems.
			if (position == 0)
			{
				item = recommandData.getFocuslist();
			}
			else if (position == 1)
			{
				item = recommandData.getGirlalbums();
			}
			else
			{
				// A section is tried only when the earlier ones matched nothing; a position past
				// every section gives null.
				SectionCursor cursor = new SectionCursor(
						recommandData.getHotidphotos(),
						SectionType.HOT_IDPHOTO, 2);
				item = findSectionItem(cursor, position);

				if (item == null)
				{
					// The next section starts one past the previous end, e.g. 4 ID photos fill
					// rows 2 to 5, so 4 freshers (4 rows) fill rows 6 to 9 and position 7 is their
					// first data row.
					cursor.reset(recommandData.getHotfreshers(),
							SectionType.HOT_FRESHER, cursor.endPosition + 1);
					item = findSectionItem(cursor, position);
				}

				if (item == null)
				{
					cursor.reset(recommandData.getHotmodels(),
							SectionType.HOT_MODEL, cursor.endPosition + 1);
					item = findSectionItem(cursor, position);
				}

				if (item == null)
				{
					cursor.reset(recommandData.getHottopics(),
							SectionType.HOT_TOPIC, cursor.endPosition + 1);
					item = findSectionItem(cursor, position);
				}
			}
		}
		return item;
	}

	@Override
	public long getItemId(int position)
	{
		return position;
	}

	/**
	 * Six types: 0 focus, 1 album, 2 header, 3 topic row, 4 photo row, 5 footer; every type from
	 * getItemViewType other than -1 must stay below this count.
	 */
	@Override
	public int getViewTypeCount()
	{
		return 6;
	}

	@Override
	public int getItemViewType(int position)
	{
		int type = -1;
		if (position == 0)
		{
			type = 0;
		}
		else if (position == 1)
		{
			type = 1;
		}
		else
		{
			// Each call builds a new ListItem by scanning the sections again.
			ListItem section = (ListItem) getItem(position);
			if (section == null)
			{
				type = -1;
			}
			else
			{
				switch (section.viewType)
				{
				case HEADER:
					type = 2;
					break;
				case FOOTER:
					type = 5;
					break;
				case DATAVIEW:
					if (section.section == SectionType.HOT_TOPIC)
					{
						type = 3;
					}
					else
					{
						type = 4;
					}
					break;
				default:
					type = -1;
					break;
				}
			}
		}

		return type;
	}

	@Override
	public boolean areAllItemsEnabled()
	{
		// No row is selectable as a list item; taps are handled by listeners set on the row views.
		return false;
	}

	@Override
	public boolean isEnabled(int position)
	{
		return false;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		Object item = getItem(position);

		View view = convertView;
		if (position == 0)
		{
			HomeData.FocusItem[] focusItems = (HomeData.FocusItem[]) item;
			// A recycled view is given the new data. The pager is kept in
			// focusView so enableCarrousel and disableCarrousel can reach it.
			if (convertView == null)
			{
				focusView = new FocusView(context);
				focusView.setFocusData(focusItems, imageWorker);
				// Only a newly built focus view has its carousel switched on here; a recycled one
				// keeps its current state.
				focusView.setCarrouselEnabled(true);
				view = focusView;
			}
			else
			{
				focusView = (FocusView) convertView;
				focusView.setFocusData(focusItems, imageWorker);
			}
		}
		else if (position == 1)
		{
			CoverPhoto[] albums = (CoverPhoto[]) item;
			if (convertView == null)
			{
				CovergirlAlbumView albumView = new CovergirlAlbumView(context);
				view = albumView;
				// The covergirl comes from the whole data set, the albums from this row's item.
				albumView.setData(recommandData.getGirl(), albums, imageWorker);
			}
			else
			{
				((CovergirlAlbumView) convertView).setData(recommandData.getGirl(),
						albums, imageWorker);
			}
		}
		else
		{
			ListItem section = (ListItem) getItem(position);
			if (section == null)
			{
				view = null;
			}
			else
			{
				SectionType sectionType = section.section;
				ViewType viewType = section.viewType;

				switch (viewType)
				{
				case HEADER:
				{
					HeaderInfo info = getHeaderInfo(sectionType);
					RecommandHeaderView headerView = null;
					if (convertView == null)
					{
						headerView = new RecommandHeaderView(context);
						view = headerView;
					}
					else
					{
						headerView = (RecommandHeaderView) convertView;
						view = headerView;
					}

					headerView.setHeader(info.title, info.iconRes,
							info.textColor);
					break;
				}
				case FOOTER:
				{
					String footerTitle = getMoreText(sectionType);
					RecommandFooterView footerView = null;

					if (convertView == null)
					{
						footerView = new RecommandFooterView(context);
						view = footerView;
					}
					else
					{
						footerView = (RecommandFooterView) convertView;
						view = footerView;
					}

					footerView.setFooterTitle(footerTitle);
					// The click listener is set on every bind because a recycled footer may come
					// from another section.
					footerView.setOnClickListener(getMoreListener(sectionType));
					break;
				}
				case DATAVIEW:
					if (sectionType == SectionType.HOT_TOPIC)
					{
						HotTopicDataView topicView = null;
						if (convertView == null)
						{
							topicView = new HotTopicDataView(context);
							view = topicView;
						}
						else
						{
							topicView = (HotTopicDataView) convertView;
							view = topicView;
						}

						// Topic rows have span 1, so only the first entry of the slice is shown,
						// laid out for the list's width.
						if (!ArrayUtils.isEmptyArray(section.data))
						{
							topicView.setTopic((Topic) section.data[0],
									parent.getWidth());
						}
					}
					else
					{
						int span = spanOf(sectionType);

						HotPhotoDataView photoItemView = null;
						if (convertView == null)
						{
							photoItemView = new HotPhotoDataView(context);
							view = photoItemView;

							// Cells are added only when the row is first built, each a 1/span
							// share of the list width (720 px gives two 360 px cells); the photo
							// sections all use span 2 and share type 4, so a recycled row already
							// has the right cells.
							photoItemView
									.addCells(span, parent.getWidth() / span);

							if (photoClickListener == null)
							{
								photoClickListener = new PhotoItemClickListener();
							}
							photoItemView.setOnItemClickListener(photoClickListener);
						}
						else
						{
							photoItemView = (HotPhotoDataView) convertView;
							view = photoItemView;
						}

						photoItemView.setData((HomeData.HotItem[]) section.data,
								imageWorker);
					}
					break;
				// Not reached for the three ViewType values; gives an invisible placeholder view
				// when nothing can be recycled.
				default:
					if (convertView == null)
					{
						view = new View(context);
						view.setVisibility(View.GONE);
					}
					break;
				}
			}
		}

		return view;
	}

	/**
	 * Computes the section's end from its item count and stores both bounds in the cursor, then
	 * maps the position to the header, the footer or a data row. A data row with index r, counted
	 * from 0 after the header, shows items r*span up to r*span+span; e.g. in a section of 4 ID
	 * photos starting at 2, position 4 has r = 1 and shows items 2 and 3. A null or empty array
	 * leaves the cursor untouched and matches nothing.
	 */
	private ListItem findSectionItem(SectionCursor cursor, int position)
	{
		ListItem matchedItem = null;
		if (cursor != null && !ArrayUtils.isEmptyArray(cursor.items))
		{
			Object[] objects = cursor.items;
			SectionType sectionType = cursor.section;
			int span = spanOf(sectionType);

			int startPosition = cursor.startPosition;
			int endPosition = countRows(objects, span) + startPosition - 1;

			cursor.startPosition = startPosition;
			cursor.endPosition = endPosition;

			if (position >= startPosition && position <= endPosition)
			{
				if (position == startPosition)
				{
					matchedItem = new ListItem(sectionType, ViewType.HEADER);
				}
				else if (position == endPosition)
				{
					matchedItem = new ListItem(sectionType, ViewType.FOOTER);
				}
				else
				{
					int elementPos = position - startPosition - 1;
					elementPos *= span;

					Object[] elements = ArrayUtils.copyRange(objects,
							elementPos, elementPos + span);

					matchedItem = new ListItem(sectionType,
							ViewType.DATAVIEW, elements);
				}
			}
		}
		return matchedItem;
	}

	/**
	 * Items per data row: one for topics, two for each photo section.
	 */
	private int spanOf(SectionType section)
	{
		if (section == SectionType.HOT_TOPIC)
		{
			return 1;
		}
		else
		{
			return 2;
		}
	}

	/**
	 * Builds a new HeaderInfo on every call from the section's string, color and drawable
	 * resources.
	 */
	private HeaderInfo getHeaderInfo(SectionType section)
	{
		HeaderInfo info = new HeaderInfo();

		String title = "";
		int textColor = 0;
		int iconRes = 0;

		switch (section)
		{
		case HOT_IDPHOTO:
			title = resources
					.getString(R.string.hold_recommand_hot_idphoto_title);
			textColor = resources
					.getColor(R.color.hold_recommand_hot_idphoto_title_text_color);
			iconRes = R.drawable.hot_idphoto_title_icon;
			break;
		case HOT_FRESHER:
			title = resources
					.getString(R.string.hold_recommand_hot_fresher_title);
			textColor = resources
					.getColor(R.color.hold_recommand_hot_fresher_title_text_color);
			iconRes = R.drawable.hot_fresher_title_icon;
			break;
		case HOT_MODEL:
			title = resources.getString(R.string.hold_recommand_hot_model_title);
			textColor = resources
					.getColor(R.color.hold_recommand_hot_model_title_text_color);
			iconRes = R.drawable.hot_model_title_icon;
			break;
		case HOT_TOPIC:
			title = resources.getString(R.string.hold_recommand_hot_topic_title);
			textColor = resources
					.getColor(R.color.hold_recommand_hot_topic_title_text_color);
			iconRes = R.drawable.hot_topic_title_icon;
			break;
		default:
			break;
		}

		info.title = title;
		info.textColor = textColor;
		info.iconRes = iconRes;

		return info;
	}

	/**
	 * Footer label for the section, read from string resources.
	 */
	private String getMoreText(SectionType type)
	{
		String text = "";
		switch (type)
		{
		case HOT_IDPHOTO:
			text = resources
					.getString(R.string.hold_recommand_hot_idphoto_more);
			break;
		case HOT_FRESHER:
			text = resources
					.getString(R.string.hold_recommand_hot_fresher_more);
			break;
		case HOT_MODEL:
			text = resources.getString(R.string.hold_recommand_hot_model_more);
			break;
		case HOT_TOPIC:
			text = resources.getString(R.string.hold_recommand_hot_topic_more);
			break;
		default:
			break;
		}
		return text;
	}

	/**
	 * Returns the section's shared "more" listener, creating it on the first request.
	 */
	private View.OnClickListener getMoreListener(SectionType type)
	{
		View.OnClickListener listener = null;
		switch (type)
		{
		case HOT_IDPHOTO:
			if (idPhotoMoreListener == null)
			{
				idPhotoMoreListener = new IdPhotoMoreListener();
			}
			listener = idPhotoMoreListener;
			break;
		case HOT_FRESHER:
			if (fresherMoreListener == null)
			{
				fresherMoreListener = new FresherMoreListener();
			}
			listener = fresherMoreListener;
			break;
		case HOT_MODEL:
			if (modelMoreListener== null)
			{
				modelMoreListener= new ModelMoreListener();
			}
			listener = modelMoreListener;
			break;
		case HOT_TOPIC:
			if (topicMoreListener== null)
			{
				topicMoreListener= new TopicMoreListener();
			}
			listener = topicMoreListener;
			break;
		default:
			break;
		}
		return listener;
	}

	/**
	 * Rows one section takes: 0 for a null or empty array, otherwise the header, ceil(length/span)
	 * data rows and the footer; e.g. 5 items at span 2 give 1 + 3 + 1 = 5.
	 */
	private int countRows(Object[] elements, int span)
	{
		int count = 0;
		if (elements != null && elements.length > 0)
		{
			// header, data rows and footer
			count++;
			count += (elements.length + span - 1) / span;
			count++;
		}
		return count;
	}
	
	/**
	 * Each "more" listener opens the full list screen for its section from the adapter's context.
	 */
	private class IdPhotoMoreListener implements View.OnClickListener

	{

		@Override
		public void onClick(View v)
		{
			Intent intent = new Intent(context, HotIDPhotoActivity.class);
			context.startActivity(intent);
		}

	}

	private class FresherMoreListener implements View.OnClickListener

	{

		@Override
		public void onClick(View v)
		{
			Intent intent = new Intent(context, HotFresherPhotoActivity.class);
			context.startActivity(intent);
		}

	}

	private class ModelMoreListener implements View.OnClickListener

	{

		@Override
		public void onClick(View v)
		{
			Intent intent = new Intent(context, HotModelPhotoActivity.class);
			context.startActivity(intent);
		}

	}

	private class TopicMoreListener implements View.OnClickListener

	{

		@Override
		public void onClick(View v)
		{
			Intent intent = new Intent(context, TopicListActivity.class);
			context.startActivity(intent);
		}

	}

	/**
	 * Tapping a photo cell opens the single photo viewer for a hot ID photo, passing its photo id
	 * under extra_photo_id; any other hot type opens the user center for the item's model id.
	 */
	private class PhotoItemClickListener implements
			HotPhotoDataView.OnItemClickListener

	{

		@Override
		public void onItemClick(View itemView, HomeData.HotItem item)
		{
			if (item.getHottype() == HomeData.HotItem.HOT_IDPHOTO)
			{
				Intent intent = new Intent(context,
						SinglePhotoViewerActivity.class);
				intent.putExtra("extra_photo_id", item.getPhotoid());
				context.startActivity(intent);
			}
			else
			{
				UserCenterActivity.openById(item.getModelid(), context);
			}

		}
	}

}
