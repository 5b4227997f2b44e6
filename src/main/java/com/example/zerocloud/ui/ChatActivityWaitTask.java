/*
 * Waits for login to finish before the first chat load; ChatActivityHandler answers what 8 by
 * loading stored messages.
 */
package com.example.zerocloud.ui;

import android.os.Message;

import com.example.zerocloud.application.UILApplication;
import com.example.zerocloud.utils.Logger;

/**
 * Blocks, polling isLogged every 100 ms, then clears isFirstRun and sends code 8 to handler.
 */
class ChatActivityWaitTask implements Runnable {
    final ChatActivity activity;
    ChatActivityWaitTask (ChatActivity activity_) {
        activity = activity_;
    }
    @Override
    public void run() {
        Logger.logInfo("abc", "是否完成 - "+UILApplication.getInstance().isLogged);
        // There is no timeout, and an interrupt is printed and the loop continues, so the running
        // thread stays here until isLogged is true.
        while (true) {
            if(UILApplication.getInstance().isLogged == true) {
                break;
            } else {
                try {
                    Thread.sleep(100);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }
        Logger.logInfo("abc", "是否完成2 - "+UILApplication.getInstance().isLogged);
        // isFirstRun is cleared only after login is seen, just before the handler is told.
        UILApplication.getInstance().isFirstRun = false;
        Message msg = new Message();
        msg.what = 8;
        activity.handler.sendMessage(msg);
        Logger.logInfo("abc", "是否完成3 - "+UILApplication.getInstance().isLogged);
    }
}
