/*
 * Runs on the Looper of the thread that built the loader, and hands each finished LoadTask to its
 * callback there.
 */
package com.example.zerocloud.utils.imageloader;

import android.os.Handler;
import android.os.Message;

class CallbackHandler extends Handler {

    final BitmapLoader loader;

    CallbackHandler(BitmapLoader loader) {
        super();
        this.loader = loader;
    }

    @Override
    public void handleMessage(Message msg) {
        BitmapLoader.LoadTask task = (BitmapLoader.LoadTask) msg.obj;
        task.callback.onDataChanged();
    }
}
