/*
 * Flattens a top-rank response into one list of section rows. setData clears the rows, indexes
 * users by id and appends a section for each of four model rank arrays. Each RankListItem records
 * its kind, its position in the section and the section's array; getItemViewType and getView
 * choose a header, footer or data view from these. Data views look up their user in the id map and
 * report follow changes back to this adapter, which rebinds the whole list. The protected helpers
 * putUsers, addSection, addRows and getDataView are open to subclasses building their own
 * sections.
 */
package com.norrirex.shaishai.ui.hold.rank;

import android.content.Context;
import android.content.Intent;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.norrirex.shaishai.R;
import com.norrirex.shaishai.entity.RankItemData;
import com.norrirex.shaishai.entity.TopRankList;
import com.norrirex.shaishai.entity.User;
import com.norrirex.shaishai.ui.FollowChangedListener;
import com.norrirex.shaishai.ui.feed.rank.ModelFlowerRankListActivity;
import com.norrirex.shaishai.ui.feed.rank.ModelFresherRankListActivity;
import com.norrirex.shaishai.ui.feed.rank.ModelGlamourRankListActivity;
import com.norrirex.shaishai.ui.feed.rank.ModelMemedaRankListActivity;
import com.norrirex.shaishai.ui.feed.rank.RomanticRankListActivity;
import com.norrirex.shaishai.ui.feed.rank.VipGlamourRankListActivity;
import com.norrirex.shaishai.ui.feed.rank.VipTuhaoRankListActivity;
import com.norrirex.shaishai.ui.hold.rank.RankListModel.RankItemKind;
import com.norrirex.shaishai.ui.hold.rank.RankListModel.RankListItem;
import com.norrirex.shaishai.ui.hold.rank.RankListModel.RankModelType;
import com.norrirex.shaishai.ui.web.CommonWebActivity;
import com.jaldezo.toolkit.util.ArrayUtils;

import java.util.ArrayList;

/**
 * Rank overview: each section is a header (title, help), its ranked rows and a footer that opens
 * the full list. This class shows the model sections; the VIP and romantic adapters bind their own
 * rows.
 */
public class RankListAdapter extends BaseAdapter implements FollowChangedListener {

	protected final Context context;
	/**
	 * Flat rows for all sections; each section adds count + 2 entries.
	 */
	protected final ArrayList<RankListItem> rows = new ArrayList<RankListItem>();
	/**
	 * Users keyed by id, filled from the response's models list and read when data rows bind.
	 */
	private final SparseArray<User> users = new SparseArray<User>();

	public RankListAdapter(Context context) {
		this.context = context;
	}

	public void setData(TopRankList data) {
		rows.clear();
		// Users are indexed before the sections are built, so data rows can find their users.
		putUsers(data.getModels());
		addSection(RankModelType.MODEL_GLRAMOUR, data.getTopModels());
		addSection(RankModelType.FRESH_MODEL_GLRAMOUR, data.getTopFreshers());
		addSection(RankModelType.MODEL_FLOWER, data.getTopFlowers());
		addSection(RankModelType.MODEL_MEMEDA, data.getTopMemedas());
	}

	protected void putUsers(User[] list) {
		// The map is replaced, not merged: a null or empty list leaves it empty, and a repeated id
		// keeps the last user.
		users.clear();
		if (!ArrayUtils.isEmptyArray(list)) {
			for (User user : list) {
				users.put(user.getId(), user);
			}
		}
	}

	protected User getUser(int id) {
		// Returns null for an id that is absent from the models list.
		return users.get(id);
	}

	/**
	 * An empty section adds no rows at all. Row positions run 0 (header), 1..n (data), n+1 (footer).
	 */
	protected void addSection(RankModelType type, RankItemData[] items) {
		if (!ArrayUtils.isEmptyArray(items)) {
			addRows(type, items, items.length);
		}
	}

	protected void addRows(RankModelType type, RankItemData[] items, int count) {
		// Example: 3 items give a total of 5, with row 0 the header, rows 1 to 3 data and row 4
		// the footer; every row shares the same items array and total.
		int total = count + 2;
		for (int i = 0; i < total; i++) {
			RankListItem row = new RankListItem();
			row.position = i;
			row.kind = i == 0 ? RankItemKind.HEADER : (i == total - 1 ? RankItemKind.FOOTER : RankItemKind.DATA);
			row.modelType = type;
			row.items = items;
			row.totalCount = total;
			rows.add(row);
		}
	}

	@Override
	public int getCount() {
		return rows.size();
	}

	@Override
	public Object getItem(int position) {
		return rows.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public boolean isEnabled(int position) {
		// No row is clickable as a list item; headers and footers carry their own click listeners.
		return false;
	}

	/**
	 * 0 header, 1 footer, 2 top three, 3 top ten, 4 the rest.
	 */
	@Override
	public int getViewTypeCount() {
		return 5;
	}

	@Override
	public int getItemViewType(int position) {
		RankListItem row = rows.get(position);
		if (row.kind == RankItemKind.HEADER) {
			return 0;
		}
		if (row.kind == RankItemKind.FOOTER) {
			return 1;
		}
		// Data rows split by rank: 1 to 3 give type 2, 4 to 10 type 3, 11 and above type 4, so
		// rank 7 gives 3.
		return row.position <= 3 ? 2 : (row.position <= 10 ? 3 : 4);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		RankListItem row = rows.get(position);
		if (row.kind == RankItemKind.HEADER) {
			// A recycled view here is a header, since headers have their own view type.
			RankListHeaderView header = convertView != null ? (RankListHeaderView) convertView
					: new RankListHeaderView(context);
			header.setHeader(context.getString(titleOf(row.modelType)), iconOf(row.modelType),
					context.getResources().getColor(R.color.hold_panel_text));
			// A new help listener is set on each bind, so a recycled header opens the help page of
			// its new section.
			header.setOnHelpIconClickListenr(new HelpClickListener(helpOf(row.modelType)));
			return header;
		}
		if (row.kind == RankItemKind.FOOTER) {
			RankListFooterView footer = convertView != null ? (RankListFooterView) convertView
					: new RankListFooterView(context);
			footer.setFooterTitle(context.getString(R.string.rank_more));
			// Likewise, a recycled footer opens the full list of its current section.
			footer.setOnClickListener(new MoreClickListener(listOf(row.modelType)));
			return footer;
		}
		return getDataView(row, convertView, parent);
	}

	protected View getDataView(RankListItem row, View convertView, ViewGroup parent) {
		// Types 2, 3 and 4 keep the top and plain data views apart, so a recycled view matches the
		// rank range of the new row.
		ModelRankListBaseDataView view = (ModelRankListBaseDataView) convertView;
		if (view == null) {
			// Ranks 1 to 3 get the top view and all lower ranks the plain view; the follow
			// listener is attached once, when the view is created.
			view = row.position <= 3 ? new ModelRankListTopDataView(context) : new ModelRankListDataView(context);
			view.setOnFollowChangedListener(this);
		}
		RankItemData item = row.currentItem();
		// The user is null when the models list had no entry for this id.
		view.setModelData(getUser(item.getId()));
		view.bindItem(row.position, row.getRatio(), TopRankList.getRankLabel(rankTypeOf(row.modelType)),
				item.getScore());
		// The last data row of a section hides its divider, since the footer follows it.
		view.setDividerVisible(!row.isLastDataItem());
		return view;
	}

	/**
	 * A follow changed on one row: the same user may stand in other sections, so all rows rebind.
	 */
	@Override
	public void onFollowChanged(int userId, int op) {
		notifyDataSetChanged();
	}

	private static String rankTypeOf(RankModelType type) {
		// Flower and memeda sections use their own rank label; every other type falls back to
		// glamour.
		switch (type) {
		case MODEL_FLOWER:
			return TopRankList.FLOWER_RANKLIST;
		case MODEL_MEMEDA:
			return TopRankList.MEMEDA_RANKLIST;
		default:
			return TopRankList.GLAMOUR_RANKLIST;
		}
	}

	private static int titleOf(RankModelType type) {
		switch (type) {
		case MODEL_GLRAMOUR: return R.string.rank_model_glamour;
		case FRESH_MODEL_GLRAMOUR: return R.string.rank_fresher_glamour;
		case MODEL_FLOWER: return R.string.rank_model_flower;
		case MODEL_MEMEDA: return R.string.rank_model_memeda;
		case VIP_GLRAMOUR: return R.string.rank_vip_glamour;
		case VIP_TUHAO: return R.string.rank_vip_tuhao;
		// Romantic and any unlisted type take the default branch here, as in helpOf and listOf.
		default: return R.string.rank_romantic;
		}
	}

	private static int iconOf(RankModelType type) {
		switch (type) {
		case FRESH_MODEL_GLRAMOUR: return R.drawable.hot_fresher_title_icon;
		// Flower and VIP tuhao share one icon; glamour, memeda and the default branch get the
		// model icon.
		case MODEL_FLOWER: case VIP_TUHAO: return R.drawable.hot_topic_title_icon;
		case VIP_GLRAMOUR: return R.drawable.hot_idphoto_title_icon;
		default: return R.drawable.hot_model_title_icon;
		}
	}

	private static int helpOf(RankModelType type) {
		switch (type) {
		case MODEL_GLRAMOUR: return R.string.model_glamour_help_url;
		case FRESH_MODEL_GLRAMOUR: return R.string.fresher_glamour_help_url;
		case MODEL_FLOWER: return R.string.model_flower_help_url;
		case MODEL_MEMEDA: return R.string.model_memeda_help_url;
		case VIP_GLRAMOUR: return R.string.vip_glamour_help_url;
		case VIP_TUHAO: return R.string.vip_tuhao_help_url;
		default: return R.string.romantic_help_url;
		}
	}

	private static Class<?> listOf(RankModelType type) {
		switch (type) {
		case MODEL_GLRAMOUR: return ModelGlamourRankListActivity.class;
		case FRESH_MODEL_GLRAMOUR: return ModelFresherRankListActivity.class;
		case MODEL_FLOWER: return ModelFlowerRankListActivity.class;
		case MODEL_MEMEDA: return ModelMemedaRankListActivity.class;
		case VIP_GLRAMOUR: return VipGlamourRankListActivity.class;
		case VIP_TUHAO: return VipTuhaoRankListActivity.class;
		default: return RomanticRankListActivity.class;
		}
	}

	private class HelpClickListener implements View.OnClickListener {
		/**
		 * String resource id of the help page URL, passed to CommonWebActivity.start on click.
		 */
		private final int urlRes;

		HelpClickListener(int urlRes) {
			this.urlRes = urlRes;
		}

		@Override
		public void onClick(View v) {
			CommonWebActivity.start(context, urlRes);
		}
	}

	private class MoreClickListener implements View.OnClickListener {
		private final Class<?> listActivity;

		MoreClickListener(Class<?> listActivity) {
			this.listActivity = listActivity;
		}

		@Override
		public void onClick(View v) {
			// Opens the section's full rank list with a plain Intent that carries no extras.
			context.startActivity(new Intent(context, listActivity));
		}
	}
}
