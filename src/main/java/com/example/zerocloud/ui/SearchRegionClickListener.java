/*
 * Always opens SearchRegionActivity for a result, with request code 2, distinct from the code 1
 * used by RegionClickListener.
 */
package com.example.zerocloud.ui;

import android.content.Intent;
import android.view.View;

class SearchRegionClickListener implements View.OnClickListener {

	LoginActivity activity;

	SearchRegionClickListener(LoginActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		Intent intent = new Intent(activity, SearchRegionActivity.class);
		activity.startActivityForResult(intent, 2);
		activity.applySlideAnimation();
	}

}
