/*
 * Toggles the login region field. While it shows the default region text, a tap opens
 * SearchRegionActivity with request code 1; otherwise the chosen region is cleared through
 * updateRegionText(null).
 */
package com.example.zerocloud.ui;

import android.content.Intent;
import android.view.View;

import com.example.zerocloud.R;

class RegionClickListener implements View.OnClickListener {

	LoginActivity activity;

	RegionClickListener(LoginActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		if (activity.regionText.getText().toString()
				.equals(activity.getString(R.string.gp_login_region))) {
			// 跳转到查找地区页面
			Intent intent = new Intent(activity,
					SearchRegionActivity.class);
			activity.startActivityForResult(intent, 1);
			activity.applySlideAnimation();
		} else {
			activity.updateRegionText(null);
			return;
		}
	}

}
