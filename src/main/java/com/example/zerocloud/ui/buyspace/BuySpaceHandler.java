package com.example.zerocloud.ui.buyspace;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;

import com.example.zerocloud.prot.message.ExtendedResponse;
import com.example.zerocloud.prot.model.TimedValue;
import com.example.zerocloud.prot.result.ResultCode;
import com.example.zerocloud.utils.FormatUtil;
import com.example.zerocloud.utils.ToastUtil;

import java.util.ArrayList;

/**
 * -1 failure; 1 offers loaded; 2 package read back from the server; 11, 12 and 13 are the results
 * of WechatPayTask.
 */
class BuySpaceHandler extends Handler {
	final BuySpaceActivity activity;

	BuySpaceHandler(BuySpaceActivity activity) {
		this.activity = activity;
	}

	@SuppressWarnings("unchecked")
	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		case -1:
			activity.loadingDialog.dismiss();
			activity.handleErrorCode((ResultCode) msg.obj, activity);
			break;
		case 1:
			activity.offers.clear();
			activity.offers.addAll((ArrayList<TimedValue>) msg.obj);
			activity.adapter.notifyDataSetChanged();
			activity.loadingDialog.dismiss();
			break;
		case 11:
			// WeChat took the request: the package is read back from the server, which alone
			// knows whether it was paid.
			if ((Boolean) msg.obj) {
				activity.connectionThread.addTask(new BuySpaceQueryTask(activity));
			} else {
				activity.loadingDialog.dismiss();
				ToastUtil.showToast(activity, BuySpaceActivity.PAY_FAILED);
			}
			break;
		case 12:
		case 13:
			activity.loadingDialog.dismiss();
			ToastUtil.showToast(activity, BuySpaceActivity.PAY_FAILED);
			break;
		case 2: {
			// The remaining days the server now reports go back to the caller, under the key
			// SettingActivity reads.
			ExtendedResponse pkg = (ExtendedResponse) msg.obj;
			activity.loadingDialog.dismiss();
			Intent data = new Intent();
			data.putExtra("restdays", FormatUtil.daysOf(pkg.remainingTime));
			activity.setResult(BuySpaceActivity.RESULT_OK, data);
			activity.finish();
			break;
		}
		}
	}
}
