/*
 * Sends the user's allow or cancel decision for a scanned login code and posts the outcome to the
 * activity's handler: what 1 on SUCCESS, otherwise what -1 with the ResultCode.
 */
package com.example.zerocloud.ui.ScanToLogin;

import android.os.Message;

import com.example.zerocloud.prot.result.ResultCode;
import com.example.zerocloud.prot.message.FramedPacket;
import com.example.zerocloud.ui.BackgroundTask;

class AllowLoginTask implements BackgroundTask {
    final ScanToLoginActivity activity;
    final int action;
    final byte[] data;
    final int dataLength;
    final byte[] signature;

    AllowLoginTask(ScanToLoginActivity activity, int action, byte[] data, int dataLength, byte[] signature) {
        this.activity = activity;
        this.action = action;
        this.data = data;
        this.dataLength = dataLength;
        this.signature = signature;
    }

    @Override
    public void execute() {
        // The packet is kept on the activity in allowLoginRequest and carries the randomKey parsed
        // from the QR code.
        activity.allowLoginRequest = new FramedPacket(activity.randomKey,action,data,dataLength,signature);
        ResultCode errorCode = null;
        try{
            errorCode = activity.sessionManager.getSession().sendLoginDecision(activity.allowLoginRequest);
        }catch (Exception e){
            e.printStackTrace();
        }
        // An exception leaves errorCode null, which lands in this branch, so the handler gets what
        // -1 with a null obj.
        if (errorCode != ResultCode.SUCCESS) {
            Message msg = new Message();
            msg.what = -1;
            msg.obj = errorCode;
            activity.handler.sendMessage(msg);
        } else {
            Message msg = new Message();
            msg.what = 1;
            msg.obj = errorCode;
            activity.handler.sendMessage(msg);
        }
    }
}
