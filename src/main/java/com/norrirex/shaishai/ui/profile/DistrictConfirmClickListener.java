/*
 * Saves the adapter's chosen province and city through the select activity, but only when both ids
 * are positive; otherwise the tap is ignored.
 */
package com.norrirex.shaishai.ui.profile;

import android.view.View;

class DistrictConfirmClickListener implements View.OnClickListener {
	
	final DistrictSelectActivity.DistrictAdapter districtSelect;
	
	DistrictConfirmClickListener(DistrictSelectActivity.DistrictAdapter districtSelect) {
		this.districtSelect = districtSelect;
	}

	@Override
	public void onClick(View v) {
		if (districtSelect.provinceId > 0 && districtSelect.cityId > 0) {
			districtSelect.activity.saveDistrict(districtSelect.provinceId, districtSelect.cityId);
		}
	}
	
}
