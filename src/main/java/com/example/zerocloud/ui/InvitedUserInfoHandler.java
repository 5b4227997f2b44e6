/*
 * Applies the invited-user tasks' results on the handler's thread. 1 shows details; 4 picks
 * between the cached head image and a download; 5 decodes downloaded image bytes, stores them with
 * the info timestamp and updates the view and the thumbnail cache; -1 goes to error handling.
 * Steps 4 and 5 share state on the activity: the info request's timestamp and the image packet's
 * data.
 */
package com.example.zerocloud.ui;

import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Message;

import com.example.zerocloud.application.UILApplication;
import com.example.zerocloud.prot.result.ResultCode;

class InvitedUserInfoHandler extends Handler {
    final InvitedUserInfoActivity activity;
    
    InvitedUserInfoHandler(InvitedUserInfoActivity activity) {
        this.activity = activity;
    }
    
    @Override
    public void handleMessage(Message msg) {
        // Every message here must carry a ResultCode or null in obj, since the cast runs before
        // the switch.
        ResultCode e = (ResultCode) msg.obj;
        switch (msg.what) {
        case -1:
            activity.handleErrorCode(e, activity);
            break;
        case 1:
            try {
                activity.showUserDetails();
            } catch (Exception e1) {
                e1.printStackTrace();
            }
            break;
        case 4:
            try {
                activity.headBitmap = activity.appState.getUserHeadBitmap(String.valueOf(activity.user.getId()));
            } catch (Exception e1) {
                e1.printStackTrace();
            }
            if(activity.headBitmap != null) {
                activity.headImage.setImageBitmap(activity.headBitmap);
                // The cached image is shown at once but still refreshed when its stored time is
                // older than the info's timestamp. For example, an image cached at 1000 with info
                // at 2000 downloads again, while equal times keep the cache.
                if(activity.appState.getUserHeadTime() < activity.userInfoRequest.timestamp.getTime()) {
                    activity.downloadHeadImage();
                }
            } else {
                // No cached image, so a download is always started.
                activity.downloadHeadImage();
            }
            break;
        case 5:
            // Data still null means no image bytes arrived, and this step does nothing.
            if(activity.groupInfoRequest.data != null) {
                activity.headBitmap = 
                        BitmapFactory.decodeByteArray(activity.groupInfoRequest.data, 0, activity.groupInfoRequest.data.length);
                try {
                    // Updates an existing row or inserts a new one with an empty string as its
                    // second argument, both stamped with the info timestamp that case 4 compares
                    // against.
                    if(activity.appState.hasUserHead(activity.user.getId())) {
                        activity.appState.updateUserHead(activity.user.getId(), 
                                activity.groupInfoRequest.data, activity.userInfoRequest.timestamp.getTime());
                    } else {
                        activity.appState.insertUserHead(activity.user.getId(), 
                                "", activity.groupInfoRequest.data, activity.userInfoRequest.timestamp.getTime());
                    }
                } catch (Exception e2) {
                    e2.printStackTrace();
                }
                activity.headImage.setImageBitmap(activity.headBitmap);
                // Keeps the shared thumbnail cache in step with the new image for this user id.
                UILApplication.getInstance().thumbnailCache.replace(activity.user.getId(), activity.headBitmap);
            }
            break;
        default:
            break;
        }
    }
}
