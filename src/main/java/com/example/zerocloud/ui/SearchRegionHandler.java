/*
 * Handles region search results on its looper thread. -1 dismisses the loading dialog and hands
 * the code to the shared error handling. 1 dismisses the dialog, shows either a count toast or a
 * not-found toast, and refreshes the adapter with the results and the keyword.
 */
package com.example.zerocloud.ui;

import android.os.Handler;
import android.os.Message;

import com.example.zerocloud.R;
import com.example.zerocloud.prot.result.ResultCode;
import com.example.zerocloud.utils.ToastUtil;

class SearchRegionHandler extends Handler {
    final SearchRegionActivity activity;

    SearchRegionHandler(SearchRegionActivity searchRegionActivity) {
        super();
        this.activity = searchRegionActivity;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case -1:
                this.activity.loadingDialog.dismiss();
                this.activity.handleErrorCode((ResultCode) msg.obj, this.activity);
                return;
            case 1:
                this.activity.loadingDialog.dismiss();
                try {
                    // Three items gives the found toast with 3, and zero gives the not-found
                    // toast; the list is refreshed in both cases, and any exception is only
                    // logged.
                    if (this.activity.regionRequest.items.size() == 0) {
                        ToastUtil.showToast(this.activity, this.activity.getString(R.string.gp_toast_thedomain_notexist));
                    } else {
                        ToastUtil.showToast(this.activity, String.format(this.activity.getString(R.string.gp_toast_searched), Integer.valueOf(this.activity.regionRequest.items.size())));
                    }
                    this.activity.regionAdapter.updateList(this.activity.regionRequest.items, this.activity.keyword);
                    return;
                } catch (Exception e) {
                    e.printStackTrace();
                    return;
                }
            default:
                return;
        }
    }
}
