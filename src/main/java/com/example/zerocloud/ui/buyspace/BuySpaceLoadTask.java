package com.example.zerocloud.ui.buyspace;

import android.os.Message;

import com.example.zerocloud.application.UILApplication;
import com.example.zerocloud.prot.model.TimedValue;
import com.example.zerocloud.prot.result.ResultCode;
import com.example.zerocloud.ui.BackgroundTask;

import java.util.ArrayList;

/**
 * Asks the server which space packages it offers. Posts 1 with the list, or -1 with the result
 * code; an exception leaves rc null and counts as a failure.
 */
class BuySpaceLoadTask implements BackgroundTask {
	final BuySpaceActivity activity;

	BuySpaceLoadTask(BuySpaceActivity activity) {
		this.activity = activity;
	}

	@Override
	public void execute() {
		ArrayList<TimedValue> offers = new ArrayList<TimedValue>();
		ResultCode rc = null;
		try {
			rc = UILApplication.getInstance().sessionConfig.queryOffers(offers);
		} catch (Exception e) {
			e.printStackTrace();
		}
		Message msg = new Message();
		if (rc != ResultCode.SUCCESS) {
			msg.what = -1;
			msg.obj = rc;
		} else {
			msg.what = 1;
			msg.obj = offers;
		}
		activity.handler.sendMessage(msg);
	}
}
