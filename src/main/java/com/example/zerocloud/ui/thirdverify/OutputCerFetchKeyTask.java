/*
 * Requests the user's original-size image as a KeyedBlobPacket for OutputCerActivity. It posts
 * code 3 on SUCCESS, after which the handler reads the packet's data, or -1 with the ResultCode
 * otherwise.
 */
package com.example.zerocloud.ui.thirdverify;

import android.os.Message;

import com.example.zerocloud.application.UILApplication;
import com.example.zerocloud.prot.result.ResultCode;
import com.example.zerocloud.prot.types.ImageSize;
import com.example.zerocloud.prot.message.KeyedBlobPacket;
import com.example.zerocloud.ui.BackgroundTask;

class OutputCerFetchKeyTask implements BackgroundTask {
    final OutputCerActivity activity;

    OutputCerFetchKeyTask(OutputCerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void execute() {
        // Kept on the activity rather than in a local, because the code 3 branch decodes
        // verifyInfo.data from this same object. Each run replaces the previous packet.
        activity.verifyInfo = new KeyedBlobPacket(UILApplication.getInstance().sessionConfig.currentSession().userId, ImageSize.Original);
        ResultCode rc = null;
        try {
            rc = UILApplication.getInstance().sessionConfig.currentSession().sendPacket(activity.verifyInfo);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // A thrown send leaves rc null, which is reported as failure with a null obj.
        if (rc != ResultCode.SUCCESS) {
            Message msg = new Message();
            msg.what = -1;
            msg.obj = rc;
            activity.handler.sendMessage(msg);
        } else {
            Message msg = new Message();
            msg.what = 3;
            msg.obj = rc;
            activity.handler.sendMessage(msg);
        }
    }
}
