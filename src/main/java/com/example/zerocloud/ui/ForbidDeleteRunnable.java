/*
 * Posted to the main thread by DeleteCheckTask when contacts cannot be written. It dismisses the
 * loading dialog and shows the forbid-delete toast.
 */
package com.example.zerocloud.ui;

import com.example.zerocloud.R;
import com.example.zerocloud.utils.ToastUtil;

class ForbidDeleteRunnable implements Runnable {

    final DeleteCheckTask task;

    ForbidDeleteRunnable(DeleteCheckTask task){
        this.task = task;
    }

    @Override
    public void run() {
        task.handler.activity.loadingDialog.dismiss();
        ToastUtil.showToast(task.handler.activity, task.handler.activity.getString(R.string.gp_toast_system_forbid_delete));
    }
}
