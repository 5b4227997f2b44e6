/*
 * Changes the account password on a background thread for ResetPwdActivity. It checks the account
 * and sends a TokenPacket built from the certificate and the encoded current password. It then
 * fetches an encrypted reply through sendEncrypted, keeps the reply's second string as the
 * session's secondPwd, and calls changePassword with the new password and hint. Each step runs
 * only when the previous one returned SUCCESS. The first failure posts -1 with its ResultCode,
 * success posts code 1 with no obj, and any exception posts -1 with obj left null.
 */
package com.example.zerocloud.ui.thirdverify;

import android.os.Message;

import com.example.zerocloud.prot.result.ResultCode;
import com.example.zerocloud.prot.ProtocolClient.StringEncoder;
import com.example.zerocloud.prot.crypto.LittleEndianInputStream;
import com.example.zerocloud.prot.message.TokenPacket;
import com.example.zerocloud.prot.security.key.CipherKey;
import com.example.zerocloud.ui.BackgroundTask;

import java.io.ByteArrayInputStream;

class ResetPwdTask implements BackgroundTask {
    final ResetPwdActivity activity;

    ResetPwdTask(ResetPwdActivity activity) {
        this.activity = activity;
    }

    @Override
    public void execute() {
        try {
            ResultCode rc = activity.cerContext.checkAccount(activity.account);
            if (rc == ResultCode.SUCCESS) {
                StringEncoder s = new StringEncoder();
                // The encoded password is computed once; the same string keys the session's
                // CipherKey and goes into the TokenPacket.
                String pwd = s.encode(activity.currentPwd);
                activity.cerContext.currentSession().cipherKey = new CipherKey(pwd);
                activity.sessionInfo = new TokenPacket(activity.certificate, pwd);
                rc = activity.cerContext.currentSession().sendPacket(activity.sessionInfo);
                if (rc == ResultCode.SUCCESS) {
                    // This reply is decrypted with a key built from the activity's uuid, not with
                    // the password-derived key set above.
                    CipherKey ck = new CipherKey(activity.uuid);
                    byte[] s1 = activity.cerContext.sendEncrypted(ck, activity.sessionInfo.token, activity.sessionInfo.version);
                    ByteArrayInputStream is = new ByteArrayInputStream(s1);
                    LittleEndianInputStream l = new LittleEndianInputStream(is);
                    // The reply holds two length-prefixed UTF-8 strings; only the second one is kept
                    int tokenBytes = l.read();
                    try {
                        // The decoded string is discarded, but readBytes still moves the stream
                        // past it, so the next length is read from the right place.
                        new String(l.readBytes(tokenBytes), "UTF-8");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    int pwdBytes = l.read();
                    try {
                        // If decoding fails, secondPwd keeps its earlier value and the task still
                        // goes on to changePassword.
                        activity.cerContext.currentSession().secondPwd = new String(l.readBytes(pwdBytes), "UTF-8");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    rc = activity.cerContext.changePassword("", activity.newPwd, activity.hint);
                    if (rc == ResultCode.SUCCESS) {
                        Message msg = new Message();
                        msg.what = 1;
                        activity.handler.sendMessage(msg);
                    } else {
                        Message msg = new Message();
                        msg.what = -1;
                        msg.obj = rc;
                        activity.handler.sendMessage(msg);
                    }
                } else {
                    Message msg = new Message();
                    msg.what = -1;
                    msg.obj = rc;
                    activity.handler.sendMessage(msg);
                }
            } else {
                Message msg = new Message();
                msg.what = -1;
                msg.obj = rc;
                activity.handler.sendMessage(msg);
            }
        } catch (Exception e) {
            // Any exception from the steps above ends here as one -1 message with no ResultCode
            // attached.
            e.printStackTrace();
            Message msg = new Message();
            msg.what = -1;
            activity.handler.sendMessage(msg);
        }
    }
}
