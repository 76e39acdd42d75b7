/*
 * Ends city selection on a tap, returning two values to the caller with RESULT_OK: the city id
 * tagged on the row as extra_user_city, and the activity's province id as extra_user_province.
 */
package com.norrirex.shaishai.ui.profile;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

class CityItemClickListener implements View.OnClickListener {
	
	final CitySelectActivity.CityAdapter citySelect;
	
	CityItemClickListener(CitySelectActivity.CityAdapter citySelect) {
		this.citySelect = citySelect;
	}

	@Override
	public void onClick(View v) {
		Integer cityId = (Integer) v.getTag();
		// A null or non-positive tag leaves the screen open.
		if (cityId != null && cityId > 0) {
			Intent data = new Intent();
			data.putExtra("extra_user_province", citySelect.activity.provinceId);
			data.putExtra("extra_user_city", cityId);
			citySelect.activity.setResult(Activity.RESULT_OK, data);
			citySelect.activity.finish();
		}
	}
	
}
