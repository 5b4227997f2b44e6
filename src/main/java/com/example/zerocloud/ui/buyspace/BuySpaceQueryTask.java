package com.example.zerocloud.ui.buyspace;

import android.os.Message;

import com.example.zerocloud.application.UILApplication;
import com.example.zerocloud.prot.message.ExtendedResponse;
import com.example.zerocloud.prot.result.ResultCode;
import com.example.zerocloud.ui.BackgroundTask;

/**
 * Reads the account's package from the server, as ListSyncCallback does. Posts 2 with the reply,
 * or -1 with the result code.
 */
class BuySpaceQueryTask implements BackgroundTask {
	final BuySpaceActivity activity;

	BuySpaceQueryTask(BuySpaceActivity activity) {
		this.activity = activity;
	}

	@Override
	public void execute() {
		ExtendedResponse pkg = new ExtendedResponse();
		ResultCode rc = null;
		try {
			rc = UILApplication.getInstance().sessionConfig.getClient().sendExtended(pkg);
		} catch (Exception e) {
			e.printStackTrace();
		}
		Message msg = new Message();
		if (rc != ResultCode.SUCCESS) {
			msg.what = -1;
			msg.obj = rc;
		} else {
			msg.what = 2;
			msg.obj = pkg;
		}
		activity.handler.sendMessage(msg);
	}
}
