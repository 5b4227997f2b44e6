package com.example.zerocloud.ui.thirdverify;

import android.os.Message;

import com.example.zerocloud.application.UILApplication;
import com.example.zerocloud.data.FileRecord;
import com.example.zerocloud.prot.common.Base64Codec;
import com.example.zerocloud.prot.result.ResultCode;
import com.example.zerocloud.prot.upload.ProtocolClient;
import com.example.zerocloud.ui.BackgroundTask;

/**
 * Sets the password of the account handed over by the sign-in link to the new one, with its hint.
 * The link's session (token and key, kept in imageConfig by LoginActivity.saveLoginParams) is put
 * on the app's session first: the service may have replaced the session object since. Then the
 * user record is loaded, as the export screen logs in with its user id. Posts 1 on success, or -1
 * with the result code. An exception leaves rc null and counts as a failure.
 */
class SetPwdSubmitTask implements BackgroundTask {
    final SetPwdActivity activity;

    SetPwdSubmitTask(SetPwdActivity activity) {
        this.activity = activity;
    }

    @Override
    public void execute() {
        ResultCode rc = null;
        try {
            ProtocolClient client = UILApplication.getInstance().sessionConfig;
            FileRecord link = UILApplication.getInstance().imageConfig;
            activity.cerContext = client;
            client.getClient().sessionToken = Base64Codec.decode(link.title);
            client.setAesKey(link.path);
            rc = client.changePassword("", activity.newPwd, activity.hint);
            if (rc == ResultCode.SUCCESS) {
                rc = client.loadSessionInfo();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (rc != ResultCode.SUCCESS) {
            Message msg = new Message();
            msg.what = -1;
            msg.obj = rc;
            activity.handler.sendMessage(msg);
        } else {
            Message msg = new Message();
            msg.what = 1;
            msg.obj = rc;
            activity.handler.sendMessage(msg);
        }
    }
}
