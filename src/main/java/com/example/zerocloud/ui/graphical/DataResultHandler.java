/*
 * Receives QueryDataTask's outcome on the handler's thread. For what 0 it copies the fetched
 * entries into spaceList and either reports no data or draws the chart through showSpaceData. For
 * what -1 it closes the loading dialog and passes the ResultCode to handleErrorCode.
 */
package com.example.zerocloud.ui.graphical;

import android.os.Handler;
import android.os.Message;

import com.example.zerocloud.R;
import com.example.zerocloud.prot.result.ResultCode;
import com.example.zerocloud.utils.ToastUtil;

class DataResultHandler extends Handler {
	final GraphicalActivity activity;

	DataResultHandler(GraphicalActivity activity) {
		this.activity = activity;
	}

	@Override
  public void handleMessage(Message msg) {
		switch (msg.what) {
		case 0:
			// 获取服务器数据
			this.activity.spaceList.clear();
			this.activity.spaceList.addAll(this.activity.dataManager.entries);
			if (this.activity.dataManager.entries.size() == 0) {
				// With no entries the dialog must be closed here, since showSpaceData, whose
				// updateChart normally closes it, is skipped.
				this.activity.loadingDialog.dismiss();
        ToastUtil.showToast(this.activity,
                this.activity.getString(R.string.gp_toast_space_nodata));
			} else {
				try {
					this.activity.showSpaceData(this.activity.spaceList);
				} catch (Exception ex) {
					ex.printStackTrace();
				}
			}
			break;
		case -1:
			this.activity.loadingDialog.dismiss();
      // obj is null when the query threw, because QueryDataTask then sends a null result.
      ResultCode resultCode = (ResultCode) msg.obj;
			this.activity.handleErrorCode(resultCode, this.activity);
			break;
		}
	}
}
