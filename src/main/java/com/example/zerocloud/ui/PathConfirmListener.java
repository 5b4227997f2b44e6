/*
 * Confirms the folder dialog: closes it and calls renameFolder on the current folder state with
 * currentFolder. On success it updates the stored path and asks the handler, with code 1, to fetch
 * the folder again. Any other result, including an exception, sends code -1.
 */
package com.example.zerocloud.ui;

import android.os.Message;
import android.view.View;

import com.example.zerocloud.prot.result.ResultCode;

class PathConfirmListener implements View.OnClickListener {
    private final ChoicePathActivity activity;

    PathConfirmListener(ChoicePathActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.newPkgDialog.dismiss();
        ResultCode resultCode = null;
        try {
            resultCode = activity.fileApi.renameFolder(activity.currentItem.state, activity.currentFolder, "");
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (resultCode != ResultCode.SUCCESS) {
            // This failure message carries no ResultCode, so the handler passes null to
            // handleErrorCode.
            Message msg = new Message();
            msg.what = -1;
            activity.handler.sendMessage(msg);
        } else {
            // Replace the last path segment with the new folder name
            activity.currentItem.state.paths.remove(activity.currentItem.state.paths.size() - 1);
            activity.currentItem.state.paths.add(activity.currentFolder);

            Message msg = new Message();
            msg.what = 1;
            activity.handler.sendMessage(msg);
        }
    }
}
