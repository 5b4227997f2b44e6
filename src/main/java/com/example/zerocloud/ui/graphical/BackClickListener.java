package com.example.zerocloud.ui.graphical;

import android.view.View;

/**
 * Back button of the space chart: closes the screen.
 */
class BackClickListener implements View.OnClickListener {
	final GraphicalActivity activity;

	BackClickListener(GraphicalActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.finish();
	}
}
