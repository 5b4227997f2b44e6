package com.example.zerocloud.utils;

import android.os.Handler;
import android.os.Message;

import com.example.zerocloud.data.FileEntry;

/**
 * Adds a posted entry as a tab, then scrolls the strip to its last tab 30 ms later (what = -1).
 */
class ScrollStepHandler extends Handler {

	final ColorTabStrip strip;

	ScrollStepHandler(ColorTabStrip strip) {
		this.strip = strip;
	}

	@Override
	public void handleMessage(Message msg) {
		if (msg.what != -1) {
			strip.addTab((FileEntry) msg.obj);
			strip.handler.sendEmptyMessageDelayed(-1, 30);
		} else if (strip.tabViews.size() > 0) {
			int left = strip.tabViews.get(strip.tabViews.size() - 1).getRight();
			strip.scrollView.scrollTo(left, 0);
		}
	}
}
