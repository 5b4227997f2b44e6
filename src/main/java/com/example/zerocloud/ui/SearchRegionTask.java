/*
 * Runs the region search in the background. It strips spaces from the activity's keyword, stores
 * the cleaned keyword and a new request built from it on the activity, and sends the request
 * through the client's query service. SUCCESS sends 1; any other code, or an exception from the
 * query, sends -1 with the code, which is null if the query itself threw.
 */
package com.example.zerocloud.ui;

import android.os.Message;

import com.example.zerocloud.prot.message.NameItemsRequest;
import com.example.zerocloud.prot.result.ResultCode;
import com.example.zerocloud.utils.Logger;

class SearchRegionTask implements BackgroundTask {
    final SearchRegionActivity activity;

    SearchRegionTask(SearchRegionActivity searchRegionActivity) {
        this.activity = searchRegionActivity;
    }

    @Override
    public void execute() {
        // Every space is removed, so "my region" becomes "myregion", and the activity keeps this
        // form, which the handler later passes to the adapter.
        this.activity.keyword = this.activity.keyword.replace(" ", "");
        this.activity.regionRequest = new NameItemsRequest(this.activity.keyword);
        ResultCode resultCode = null;
        try {
            Logger.logWarn("what", "" + this.activity.keyword);
            resultCode = this.activity.client.getQueryService().query(this.activity.regionRequest);
            // Building the log line has its own try, so a failure there cannot change which
            // message is sent.
            try {
                StringBuilder sb = new StringBuilder();
                sb.append("");
                sb.append(this.activity.keyword);
                sb.append("");
                sb.append(resultCode == null ? "null" : resultCode.toString());
                sb.append(" ");
                sb.append(this.activity.regionRequest.getItems().size());
                Logger.logWarn("what", sb.toString());
            } catch (Exception e1) {
                e1.printStackTrace();
            }
            if (resultCode == ResultCode.SUCCESS) {
                Message message = new Message();
                message.what = 1;
                this.activity.handler.sendMessage(message);
                return;
            }
            Message message2 = new Message();
            message2.what = -1;
            message2.obj = resultCode;
            this.activity.handler.sendMessage(message2);
        } catch (Exception e) {
            e.printStackTrace();
            Message message3 = new Message();
            message3.what = -1;
            message3.obj = resultCode;
            this.activity.handler.sendMessage(message3);
        }
    }
}
