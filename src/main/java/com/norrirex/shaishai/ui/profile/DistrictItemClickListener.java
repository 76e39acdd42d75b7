/*
 * Opens the city list for the tapped province under request code 1 on the district activity. Null
 * or non-positive tags are ignored.
 */
package com.norrirex.shaishai.ui.profile;

import android.content.Intent;
import android.view.View;

class DistrictItemClickListener implements View.OnClickListener {
	
	final DistrictSelectActivity.DistrictAdapter districtSelect;

	DistrictItemClickListener(DistrictSelectActivity.DistrictAdapter districtSelect) {
		this.districtSelect = districtSelect;
	}

	@Override
	public void onClick(View v) {
		Integer provinceId = (Integer) v.getTag();
		if (provinceId != null && provinceId > 0) {
			Intent intent = new Intent(districtSelect.activity, CitySelectActivity.class);
			intent.putExtra("extra_selected_province", provinceId);
			// The user's current city is preselected only when the tapped province is the user's
			// own. Other provinces open with no city extra.
			if (provinceId == districtSelect.userProvinceId) {
				intent.putExtra("extra_selected_city", districtSelect.userCityId);
			}
			districtSelect.activity.startActivityForResult(intent, 1);
		}
	}
	
}
