/*
 * Applies the results posted by ResetPwdActivity's tasks, on the thread of the Looper it was
 * created with. Code 1, posted by ResetPwdTask after changePassword succeeds, stores the new
 * password, clears the saved keys and session time, and shows the changed-password dialog. Code 2
 * saves a logged-in session and calls startSessionChecks. Codes 5, 4, 3 and 6 call createSession,
 * check or fetch the cached image, call startFetchInit, and finally go to the main screen. Code -1
 * closes the loading dialog and shows the error.
 */
package com.example.zerocloud.ui.thirdverify;

import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Message;

import com.example.zerocloud.application.UILApplication;
import com.example.zerocloud.prot.result.ResultCode;

// Handles the results posted by the background tasks of ResetPwdActivity.
class ResetPwdHandler extends Handler {
    /**
     * Every field touched by the handler lives on this activity.
     */
    final ResetPwdActivity activity;

    ResetPwdHandler(ResetPwdActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case -1: {
                activity.loadingDialog.dismiss();
                // ResetPwdTask's outer catch posts -1 without an obj, so handleErrorCode receives
                // null for any exception there.
                activity.handleErrorCode((ResultCode) msg.obj, activity);
                break;
            }
            case 1: {
                // Message 1 carries no obj. All stored values are written before
                // showPwdChangedDialog is called.
                activity.appConfig.setPwd(activity.newPwd);
                // After this step only the new password remains stored: both keys become empty
                // strings, autologin is off and the session time is 0.
                activity.appConfig.setLinkKey("");
                activity.appConfig.setEnKey("");
                activity.appConfig.setAutoLogin(false);
                activity.appConfig.setSessionIdTime(0L);
                activity.showPwdChangedDialog();
                break;
            }
            case 2: {
                // These six writes are unguarded, so a throw here ends handleMessage before
                // autologin is set and before startSessionChecks runs.
                activity.appConfig.setEnKey(UILApplication.getInstance().sessionConfig.currentSession().token);
                activity.appConfig.setUserId(UILApplication.getInstance().sessionConfig.currentSession().account);
                // The login moment is recorded from the device clock; the server's time is stored
                // separately below.
                activity.appConfig.setSessionIdTime(System.currentTimeMillis());
                activity.appConfig.setServerTime(UILApplication.getInstance().sessionConfig.getServerTime());
                activity.appConfig.setServerAddress(UILApplication.getInstance().sessionConfig.serverAddress);
                activity.appConfig.setNickname(UILApplication.getInstance().sessionConfig.currentSession().nickname);
                // Each optional session field is saved in its own try block. A failure on one
                // still lets the rest, and startSessionChecks, run.
                try {
                    if (UILApplication.getInstance().sessionConfig.currentSession().avatarUrl != null) {
                        activity.appConfig.setAvatarUrl(UILApplication.getInstance().sessionConfig
                                .currentSession().avatarUrl);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                try {
                    activity.appConfig.setCertificate(UILApplication.getInstance().sessionConfig.getCertificate().getBytes());
                } catch (Exception e) {
                    e.printStackTrace();
                }
                try {
                    activity.appConfig.setEmail(UILApplication.getInstance().sessionConfig.currentSession().email);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                try {
                    activity.appConfig.setAuthKey(UILApplication.getInstance().sessionConfig.getAuthCode());
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Autologin is set to true even if some guarded write above failed.
                activity.appConfig.setAutoLogin(true);

                try {
                    // An existing contact row is updated and a missing one inserted, with the same
                    // account, token and avatarUrl in both cases.
                    if (activity.appInfo.hasUser(UILApplication.getInstance().sessionConfig.currentSession().account)) {
                        activity.appInfo.updateUserContact(UILApplication.getInstance().sessionConfig.currentSession().account, UILApplication.getInstance().sessionConfig.currentSession().token,
                                UILApplication.getInstance().sessionConfig.currentSession().avatarUrl);
                    } else
                        activity.appInfo.insertUserContact(UILApplication.getInstance().sessionConfig.currentSession().account,
                                UILApplication.getInstance().sessionConfig.currentSession().token, UILApplication.getInstance().sessionConfig.currentSession().avatarUrl);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                try {
                    // A nonzero expireTime turns both isShowing and the stored region flag on, and
                    // 0 turns both off.
                    if (UILApplication.getInstance().sessionConfig.currentSession().expireTime != 0) {
                        UILApplication.isShowing = true;
                        activity.appConfig.setRegion(true);
                    } else {
                        UILApplication.isShowing = false;
                        activity.appConfig.setRegion(false);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                activity.startSessionChecks();
                break;
            }
            case 3: {
                // With no payload nothing is decoded or cached, but the next fetch still starts.
                // decodeByteArray returns null for bytes it cannot decode.
                if (activity.verifyInfo.data != null) {
                    activity.cachedBitmap = BitmapFactory.decodeByteArray(activity.verifyInfo.data, 0, activity.verifyInfo.data.length);
                    try {
                        // Only the insert takes the token. Either way the bytes are stored with
                        // the session's timestamp, which case 4 compares against later.
                        if (activity.appInfo.hasUserHead(UILApplication.getInstance().sessionConfig.currentSession().account)) {
                            activity.appInfo.updateUserHead(UILApplication.getInstance().sessionConfig.currentSession().account,
                                    activity.verifyInfo.data, activity.session.timestamp.getTime());
                        } else {
                            activity.appInfo.insertUserHead(UILApplication.getInstance().sessionConfig.currentSession().account, UILApplication.getInstance().sessionConfig.currentSession().token,
                                    activity.verifyInfo.data, activity.session.timestamp.getTime());
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                activity.startFetchInit();
                break;
            }
            case 4: {
                try {
                    activity.cachedBitmap = activity.appInfo.getUserHeadBitmap(String.valueOf
                            (UILApplication.getInstance().sessionConfig.currentSession().account));
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // A cached image older than the server's time stamp is fetched again
                if (activity.cachedBitmap != null) {
                    // The comparison is strict: a stored time of 1000 against 2000 fetches again,
                    // while equal times keep the cached image and call startFetchInit.
                    if (activity.appInfo.getUserHeadTime() < activity.session.timestamp.getTime()) {
                        activity.fetchUserHead();
                        break;
                    } else {
                        activity.startFetchInit();
                        break;
                    }
                } else {
                    // With nothing cached, including when loadImage threw, the image is
                    // fetched, just as it is for a stale one.
                    activity.fetchUserHead();
                    break;
                }
            }
            case 5: {
                // createSession receives the account of the app-wide current session.
                activity.createSession(UILApplication.getInstance().sessionConfig.currentSession().account);
                break;
            }
            case 6: {
                // The loading dialog is closed before leaving for the main screen.
                activity.loadingDialog.dismiss();
                activity.goToMain();
                break;
            }
        }
    }


}
