/*
 * Reads the session status into activity.lastError, then posts a BaseActivityUpdateRunnable so
 * that handleErrorCode runs with that code on uiHandler's thread.
 */
package com.example.zerocloud.ui;

import android.content.Context;

import com.example.zerocloud.application.UILApplication;
import com.example.zerocloud.prot.result.ResultCode;

class BaseActivityLoadTask implements BackgroundTask {
    final BaseActivity activity;
    final Context context;

    BaseActivityLoadTask (BaseActivity activity_, Context context_) {
        activity = activity_;
        context = context_;
    }

    @Override
    public void execute() {
        try {
            // Any exception, including a null sessionConfig, is recorded as FORCE_OFFLINE, so the
            // UI still receives a code.
            activity.lastError = UILApplication.getInstance().sessionConfig.getStatus();
        } catch (Exception e) {
            e.printStackTrace();
            activity.lastError = ResultCode.FORCE_OFFLINE;
        }
        activity.uiHandler.post(new BaseActivityUpdateRunnable(this));
    }
}
