/*
 * Lets the user pick a province. A header row at the top shows the device's located province and
 * city, and the user's current province, if the intent gives one, is shown second. onCreate sets
 * up the adapter, a location client and a ProvinceLoader. The province list and the first accepted
 * location fix can arrive in either order, and both feed matchProvince. Once it has both,
 * matchProvince maps the located name to a province code and starts a CityListTask that maps the
 * located city to a code for the header. A result for request code 1 that carries both ids is
 * saved through SetDistrictTask, whose success returns the ids to the caller and finishes the
 * activity.
 */
package com.norrirex.shaishai.ui.profile;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.norrirex.shaishai.R;
import com.norrirex.shaishai.entity.ApiResult;
import com.norrirex.shaishai.model.config.City;
import com.norrirex.shaishai.model.config.CityListTask;
import com.norrirex.shaishai.model.config.Province;
import com.norrirex.shaishai.model.config.ProvinceLoader;
import com.norrirex.shaishai.model.user.SetDistrictTask;
import com.norrirex.shaishai.ui.comp.actionbar.CustomSecondLevelActionBar;
import com.norrirex.shaishai.ui.comp.base.CustomSecondLevelActionBarActivity;
import com.norrirex.shaishai.util.TaskUtil;
import com.norrirex.shaishai.util.ToastUtils;
import com.jaldezo.toolkit.util.ArrayUtils;
import com.jaldezo.toolkit.util.WeakCallbackTask;

import java.util.ArrayList;
import java.util.Collections;

/**
 * 选择地区
 */
public class DistrictSelectActivity extends
		CustomSecondLevelActionBarActivity {
	private ListView listView;
	private DistrictAdapter adapter;
	private LocationClient locationClient;
	public BDLocationListener locationListener;

	private ProvinceLoader provinceTask;
	private ProvinceCallback provinceCallback;

	private CityListTask cityTask;

	private SetDistrictTask setDistrictTask;
	private SetDistrictCallback districtCallback;

	/**
	 * Set after the first GPS or network fix is applied. Later fixes are ignored even though the
	 * client keeps scanning.
	 */
	private boolean locationDone = false;

	/**
	 * These names are compared through matchesName, so a located name that extends one of them,
	 * such as "北京市", still counts.
	 */
	private static final String[] municipalities = { "北京", "天津", "上海", "重庆" };

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.mine_select_province);

		this.listView = (ListView) this
				.findViewById(R.id.listview_mine_select_province);
		this.listView.setDivider(null);
		this.adapter = new DistrictAdapter(this);

		Intent intent = this.getIntent();
		if (intent != null) {
			int userProvince = intent.getIntExtra("extra_user_province", 0);
			int userCity = intent.getIntExtra("extra_user_city", 0);
			// The user's ids are set before setAdapter, so the first layout already places the
			// user's province second.
			this.adapter.setUserDistrict(userProvince, userCity);
		}

		this.listView.setAdapter(this.adapter);

		this.initLocation();
		this.loadProvinces();
	}

	private void initLocation() {
		this.locationListener = new LocationReceiver();
		this.locationClient = new LocationClient(this.getApplicationContext());
		this.locationClient.registerLocationListener(this.locationListener);

		LocationClientOption option = new LocationClientOption();
		// The location client is set to high accuracy with gcj02 coordinates. It rescans every
		// 1000*60*10 ms, which is ten minutes. Address data is requested because the receiver
		// reads the province, city and district names.
		option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);
		option.setCoorType("gcj02");
		option.setScanSpan(1000 * 60 * 10);
		option.setIsNeedAddress(true);

		this.locationClient.setLocOption(option);
	}

	/** 加载省份 */
	private void loadProvinces() {
		if (this.provinceCallback == null) {
			this.provinceCallback = new ProvinceCallback();
		}

		this.provinceTask = new ProvinceLoader(this, this.provinceCallback);
		this.provinceTask.execute();
	}

	@Override
	protected void onStart() {
		super.onStart();
		// The client runs only between onStart and onStop, and onDestroy stops it as well.
		this.locationClient.start();
	}

	@Override
	protected void onStop() {
		super.onStop();
		this.locationClient.stop();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		this.locationClient.stop();

		// Any of the three tasks still pending is cancelled here.
		TaskUtil.cancel(this.cityTask);
		TaskUtil.cancel(this.provinceTask);
		TaskUtil.cancel(this.setDistrictTask);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Saving happens only for request code 1 with RESULT_OK, and only when both the province
		// id and the city id are positive.
		if (resultCode == RESULT_OK && requestCode == 1 && data != null) {
			int pid = data.getIntExtra("extra_user_province", 0);
			int cid = data.getIntExtra("extra_user_city", 0);

			if (pid > 0 && cid > 0) {
				this.saveDistrict(pid, cid);
			}
		}
	}

	@Override
	protected CustomSecondLevelActionBar createCustomActionBar() {
		return new CustomSecondLevelActionBar(this, "选择地区");
	}

	/** 是否为直辖市 */
	private static boolean isMunicipality(String name) {
		boolean isMunicipality = false;

		for (String municipality : municipalities) {
			if (matchesName(municipality, name)) {
				isMunicipality = true;
				break;
			}
		}

		return isMunicipality;
	}

	/**
	 * 比较名称是否匹配
	 * 
	 * @param btmLib
	 *            列表中的地区名称
	 * @param country
	 *            当前地区名称
	 * @return 名称是否匹配
	 */
	private static boolean matchesName(String btmLib, String country) {
		if (TextUtils.isEmpty(btmLib)) {
			return false;
		}

		if (TextUtils.isEmpty(country)) {
			return false;
		}

		return btmLib.equals(country) || btmLib.startsWith(country)
				|| country.startsWith(btmLib);
	}

	/** 保存地区 */
	void saveDistrict(int pid, int cid) {
		// Any earlier save still running is cancelled before a new one starts.
		TaskUtil.cancel(this.setDistrictTask);

		if (this.districtCallback == null) {
			this.districtCallback = new SetDistrictCallback();
		}

		this.setDistrictTask = new SetDistrictTask(this, this.districtCallback);
		SetDistrictTask.DistrictParams param = new SetDistrictTask.DistrictParams();
		param.province = pid;
		param.city = cid;
		this.setDistrictTask.execute(param);
	}

	/**
	 * Position 0 is the location header, and provinces occupy positions 1 through
	 * provinces.size().
	 */
	class DistrictAdapter extends BaseAdapter {
		final DistrictSelectActivity activity = DistrictSelectActivity.this;
		private ArrayList<Province> provinces = new ArrayList<Province>();

		private View headerView;

		private String currentProvince;
		private String currentCity;

		/**
		 * The located province and city codes, both 0 until matchProvince and the city callback
		 * find them.
		 */
		int provinceId = 0;
		int cityId = 0;

		/**
		 * The user's saved province and city from the intent. A userProvinceId above 0 moves that
		 * province to position 1.
		 */
		int userProvinceId = 0;
		int userCityId = 0;

		private View.OnClickListener clickListener = new DistrictItemClickListener(
				this);

		private LayoutInflater inflater;

		public DistrictAdapter(Context context) {
			this.inflater = LayoutInflater.from(context);
		}

		public void setProvinces(Province[] data) {
			this.provinces.clear();

			if (ArrayUtils.isEmptyArray(data)) {
				return;
			}

			Collections.addAll(this.provinces, data);
			// Matching is tried here in case the location fix arrived before the province list.
			this.matchProvince();
		}

		public void setCurrent(String province, String city) {
			this.currentProvince = province;
			this.currentCity = city;
			// Matching is also tried here in case the province list arrived before the location
			// fix.
			this.matchProvince();
		}

		public void setUserDistrict(int pid, int cid) {
			this.userProvinceId = pid;
			this.userCityId = cid;
		}

		private void matchProvince() {
			if (TextUtils.isEmpty(this.currentProvince)) {
				return;
			}

			// A provinceId above 0 means the match already succeeded, so matching and the city
			// request happen at most once. An empty list means matching waits for setProvinces.
			if (this.provinceId > 0 || this.provinces.isEmpty()) {
				return;
			}

			for (Province province : this.provinces) {
				if (matchesName(province.provinceName, this.currentProvince)) {
					this.provinceId = province.provinceCode;
					// The located name is replaced with the list's spelling, so the header shows
					// the same name the list uses.
					this.currentProvince = province.provinceName;
					this.loadCities();
					break;
				}
			}
		}

		/** 加载州市列表 */
		private void loadCities() {
			if (this.cityCallback == null) {
				this.cityCallback = new DistrictCityCallback();
			}

			// The task is stored in the activity field so onDestroy can cancel it.
			cityTask = new CityListTask(DistrictSelectActivity.this,
					this.cityCallback);
			cityTask.execute(this.provinceId);
		}

		@Override
		public int getCount() {
			// One extra row for the header.
			return this.provinces.size() + 1;
		}

		/** 第0项为定位结果；用户当前省份排在第1项 */
		@Override
		public Object getItem(int position) {
			if (position == 0) {
				return this.currentProvince;
			}

			// Finds index i of the user's province and shows it at position 1, with the rest
			// following in their original order. For example, with [P,Q,R,S] and R as the user's
			// (i=2): position 1 gives R, 2 gives P, 3 gives Q, and 4 gives S.
			if (this.userProvinceId > 0) {
				int i = 0;
				for (Province pv : this.provinces) {
					if (pv.provinceCode == this.userProvinceId) {
						break;
					}
					i++;
				}

				return position == 1 ? this.provinces.get(i) : (position - 2 < i ? this.provinces
						.get(position - 2) : this.provinces.get(position - 1));
			}

			return this.provinces.get(position - 1);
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
			// The header is type 0, the user's province at position 1 is type 3, the last row is
			// type 2, and all other rows are type 1.
			int type = 1;

			if (position == 0) {
				type = 0;
			} else if (position == 1 && this.userProvinceId > 0) {
				type = 3;
			} else if (position == this.getCount() - 1) {
				type = 2;
			}

			return type;
		}

		@Override
		public int getViewTypeCount() {
			return 4;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View view = null;

			// The header is handled first because getItem(0) returns a String, not a Province.
			if (position == 0) {
				view = convertView;

				if (view == null) {
					view = inflater.inflate(
							R.layout.mine_select_province_header, parent, false);

					// The header view is remembered so updateHeader can refresh its text when a
					// city match arrives without a full redraw. Taps on it go to a separate
					// listener built with this adapter.
					this.headerView = view;
					this.headerView
							.setOnClickListener(new DistrictConfirmClickListener(
									this));
				}

				this.updateHeader();

				return view;
			}

			int viewType = this.getItemViewType(position);

			view = convertView;
			Province province = (Province) this.getItem(position);

			if (viewType == 1) { // 地区项
				if (view == null) {
					view = inflater.inflate(R.layout.mine_select_district_item,
							parent, false);
					view.setOnClickListener(this.clickListener);
				}
			} else if (viewType == 2) { // 底部地区项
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
			text.setText(province.provinceName);

			// The tag is the province code as an Integer.
			view.setTag(province.provinceCode);
			return view;
		}

		/** 更新header */
		private void updateHeader() {
			if (this.headerView == null) {
				return;
			}

			TextView text = (TextView) this.headerView
					.findViewById(R.id.text_mine_select_curr_district);

			// Names are shown only once both codes are matched. Until then, or if no city ever
			// matches, the header keeps the placeholder text.
			if (this.provinceId > 0 && this.cityId > 0) {
				text.setText(this.currentProvince + " " + this.currentCity);
				text.setTextColor(Color.parseColor("#6d6e70"));
			} else {
				text.setText("定位中...");
				text.setTextColor(Color.parseColor("#979797"));
			}
		}

		private DistrictCityCallback cityCallback;

		private class DistrictCityCallback implements
				WeakCallbackTask.ResultCallback<ApiResult<City[]>> {

			@Override
			public void onCancelled(ApiResult<City[]> usernameCheckResult) {
			}

			@Override
			public void onSuccess(ApiResult<City[]> result) {
				if (result == null || result.getErrno() != 0) {
					return;
				}

				City[] cities = result.getData();
				if (ArrayUtils.isEmptyArray(cities)) {
					return;
				}

				// The first matching city wins. Its code fills cityId and its list spelling
				// replaces the located city name.
				for (City city : cities) {
					if (matchesName(city.cityName, currentCity)) {
						cityId = city.cityCode;
						currentCity = city.cityName;
						updateHeader();
						break;
					}
				}
			}

		}
	}

	private class LocationReceiver implements BDLocationListener {

		@Override
		public void onReceiveLocation(BDLocation location) {
			if (location == null) {
				return;
			}

			int type = location.getLocType();

			switch (type) {
			// Only GPS and network fixes are used, and any other location type is ignored.
			case BDLocation.TypeGpsLocation:
			case BDLocation.TypeNetWorkLocation:
				if (locationDone) {
					return;
				}

				String province = location.getProvince();
				String city = location.getCity();

				// 直辖市
				if (isMunicipality(province)) {
					city = location.getDistrict();
				}

				adapter.setCurrent(province, city);
				adapter.notifyDataSetChanged();
				locationDone = true;

				break;
			}
		}
	}

	private class ProvinceCallback implements
			WeakCallbackTask.ResultCallback<ApiResult<Province[]>> {
		@Override
		public void onCancelled(ApiResult<Province[]> usernameCheckResult) {
		}

		@Override
		public void onSuccess(ApiResult<Province[]> result) {
			// A null result or a nonzero errno leaves the province list empty and the header
			// unmatched.
			if (result == null || result.getErrno() != 0) {
				return;
			}

			Province[] provinces = result.getData();

			adapter.setProvinces(provinces);
			adapter.notifyDataSetChanged();
		}
	}

	private class SetDistrictCallback implements
			WeakCallbackTask.ResultCallback<ApiResult<SetDistrictTask.DistrictResult>> {
		@Override
		public void onCancelled(ApiResult<SetDistrictTask.DistrictResult> result) {
		}

		@Override
		public void onSuccess(ApiResult<SetDistrictTask.DistrictResult> result) {
			// A null result or a nonzero errno shows a failure toast. A success with no data
			// returns silently and stays on screen.
			if (result == null) {
				ToastUtils.showToastRes(DistrictSelectActivity.this,
						R.string.set_district_failed);
				return;
			}

			if (result.getErrno() != 0) {
				ToastUtils.showToastRes(DistrictSelectActivity.this,
						R.string.set_district_failed);
				return;
			}

			SetDistrictTask.DistrictResult data = result.getData();
			if (data == null) {
				return;
			}

			// The ids sent back to the caller come from the server response, not from the values
			// in the request.
			int pid = data.province;
			int cid = data.city;

			Intent intent = new Intent();
			intent.putExtra("extra_user_province", pid);
			intent.putExtra("extra_user_city", cid);

			setResult(RESULT_OK, intent);
			finish();
		}
	}
}
