/*
 * Lists the cities of one province, with the city the caller marked as selected moved to the top.
 * onCreate reads the province and city ids from the intent and gives the city id to the adapter.
 * It then starts a CityListTask for the province, whose callback fills the adapter and refreshes
 * the list. The task is cancelled in onDestroy. Every row is tagged with its city code and shares
 * one click listener built with the adapter.
 */
package com.norrirex.shaishai.ui.profile;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.norrirex.shaishai.R;
import com.norrirex.shaishai.entity.ApiResult;
import com.norrirex.shaishai.model.config.City;
import com.norrirex.shaishai.model.config.CityListTask;
import com.norrirex.shaishai.ui.comp.actionbar.CustomSecondLevelActionBar;
import com.norrirex.shaishai.ui.comp.base.CustomSecondLevelActionBarActivity;
import com.norrirex.shaishai.util.TaskUtil;
import com.jaldezo.toolkit.util.ArrayUtils;
import com.jaldezo.toolkit.util.WeakCallbackTask;

import java.util.ArrayList;
import java.util.Collections;

/**
 * 选择地区
 */
public class CitySelectActivity extends CustomSecondLevelActionBarActivity {
	/** 省份ID */
	int provinceId;
	/** 当前州市ID */
	private int cityId;

	private ListView listView;
	private CityAdapter adapter;

	private CityListTask loadTask;
	private CityCallback callback;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.mine_select_city);

		this.listView = (ListView) this
				.findViewById(R.id.listview_mine_select_city);
		this.listView.setDivider(null);

		Intent intent = this.getIntent();
		if (intent != null) {
			this.provinceId = intent.getIntExtra("extra_selected_province", 0);
			this.cityId = intent.getIntExtra("extra_selected_city", 0);
		}

		this.adapter = new CityAdapter(this);
		// The selected id is set before any data arrives, because getItem reorders the list on
		// each call using this id.
		this.adapter.setSelectedId(this.cityId);
		this.listView.setAdapter(this.adapter);

		this.loadCities();
	}

	/** 加载州市列表 */
	private void loadCities() {
		// If the province id is missing or not positive, no request is made and the list stays
		// empty.
		if (this.provinceId <= 0) {
			return;
		}

		if (this.callback == null) {
			this.callback = new CityCallback();
		}

		// The task is kept in a field so onDestroy can cancel it while it is still running.
		this.loadTask = new CityListTask(this, this.callback);
		this.loadTask.execute(this.provinceId);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		TaskUtil.cancel(this.loadTask);
	}

	@Override
	protected CustomSecondLevelActionBar createCustomActionBar() {
		return new CustomSecondLevelActionBar(this, "选择地区");
	}

	class CityAdapter extends BaseAdapter {
		final CitySelectActivity activity = CitySelectActivity.this;
		private ArrayList<City> cities = new ArrayList<City>();

		private int selectedId = 0;

		/**
		 * One listener built with this adapter is shared by all rows. Each row tells the listener
		 * which city it is through its tag, which holds the city code.
		 */
		private View.OnClickListener clickListener = new CityItemClickListener(this);

		private LayoutInflater inflater;

		public CityAdapter(Context context) {
			this.inflater = LayoutInflater.from(context);
		}

		/**
		 * Replaces the list contents, and null or empty data clears the list. The caller must call
		 * notifyDataSetChanged afterwards to redraw.
		 */
		public void setCities(City[] data) {
			this.cities.clear();

			if (ArrayUtils.isEmptyArray(data)) {
				return;
			}

			Collections.addAll(this.cities, data);
		}

		public void setSelectedId(int selectedId) {
			this.selectedId = selectedId;
		}

		@Override
		public int getCount() {
			return this.cities.size();
		}

		/** 当前选中的州市排在第一位，其余保持原顺序 */
		@Override
		public Object getItem(int position) {
			// Finds index i of the selected city, shows that city first, then the others in their
			// original order. For example, with [A,B,C,D] and C selected (i=2): position 0 gives
			// C, 1 gives A, 2 gives B, and 3 gives D.
			if (this.selectedId > 0) {
				int i = 0;
				for (City city : this.cities) {
					if (city.cityCode == this.selectedId) {
						break;
					}
					i++;
				}

				return position == 0 ? this.cities.get(i) : (position - 1 < i ? this.cities
						.get(position - 1) : this.cities.get(position));
			}

			return this.cities.get(position);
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

		@Override
		public int getItemViewType(int position) {
			// Type 2 is the top row for the selected city, type 1 is the last row, and type 0 is
			// any other row. Each type uses its own layout in getView.
			if (position == 0 && this.selectedId > 0) {
				return 2;
			}

			return position == this.getCount() - 1 ? 1 : 0;
		}

		@Override
		public int getViewTypeCount() {
			// Declaring three types makes the ListView hand back a recycled view whose layout
			// matches the row's type.
			return 3;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			int viewType = this.getItemViewType(position);

			View view = convertView;
			// getItem is used instead of direct indexing, so the text and tag follow the reordered
			// sequence.
			City city = (City) this.getItem(position);

			if (viewType == 0) { // 地区项
				if (view == null) {
					view = inflater.inflate(R.layout.mine_select_district_item,
							parent, false);
					view.setOnClickListener(this.clickListener);
				}
			} else if (viewType == 1) { // 底部地区项
				if (view == null) {
					view = inflater.inflate(
							R.layout.mine_select_district_last_item, parent,
							false);
					view.setOnClickListener(this.clickListener);
				}
			} else { // 顶部当前地区项
				if (view == null) {
					view = inflater.inflate(
							R.layout.mine_select_district_current, parent,
							false);
					view.setOnClickListener(this.clickListener);
				}
			}

			TextView text = (TextView) view
					.findViewById(R.id.text_mine_select_district_name);
			text.setText(city.cityName);

			// The tag is the city code as an Integer, not the City object.
			view.setTag(city.cityCode);
			return view;
		}
	}

	private class CityCallback implements
			WeakCallbackTask.ResultCallback<ApiResult<City[]>> {
		@Override
		public void onSuccess(ApiResult<City[]> result) {
			// A null result or a nonzero errno is ignored, and the list stays as it was.
			if (result == null || result.getErrno() != 0) {
				return;
			}

			City[] data = result.getData();
			adapter.setCities(data);
			adapter.notifyDataSetChanged();
		}

		@Override
		public void onCancelled(ApiResult<City[]> usernameCheckResult) {
		}
	}
}
