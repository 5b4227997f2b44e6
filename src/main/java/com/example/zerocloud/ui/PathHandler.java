/*
 * Runs the UI-side steps of the path chooser by message code. Code -1 closes the loading dialog
 * and reports the ResultCode in obj, 1 fetches the current folder again, 2 opens the folder name
 * dialog, and 3 shows the current item's folder list and then closes the loading dialog.
 */
package com.example.zerocloud.ui;

import android.os.Handler;
import android.os.Message;

import com.example.zerocloud.prot.result.ResultCode;

class PathHandler extends Handler {
    private final ChoicePathActivity activity;

    PathHandler(ChoicePathActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        // obj is read before the switch for every code, but only code -1 uses it.
        ResultCode resultCode = (ResultCode) msg.obj;
        switch (msg.what) {
            case -1:
                activity.loadingDialog.dismiss();
                activity.handleErrorCode(resultCode, activity);
                break;
            case 1:
                try {
                    activity.fetchFolder(activity.currentItem.state);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case 2:
                try {
                    activity.showFolderNameDialog();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case 3:
                try {
                    activity.loadFolderList(activity.currentItem);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                activity.loadingDialog.dismiss();
                break;
        }
    }
}
