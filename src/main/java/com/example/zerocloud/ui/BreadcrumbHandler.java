/*
 * Adds breadcrumbs on the main thread. A message whose what is anything but -1 adds its FileEntry
 * as a crumb and schedules a -1 message 30 ms later. That message scrolls the bar to the last
 * button's right edge.
 */
package com.example.zerocloud.ui;

import android.os.Handler;
import android.os.Message;

import com.example.zerocloud.data.FileEntry;

class BreadcrumbHandler extends Handler {


    final BreadcrumbBar bar;

    BreadcrumbHandler(BreadcrumbBar bar){
        this.bar = bar;
    }

    @Override
    public void handleMessage(Message msg) {

        if(msg.what != -1){
            FileEntry fileItem = (FileEntry)msg.obj;

            bar.addCrumb(fileItem);
            bar.handler.sendEmptyMessageDelayed(-1, 30);


        }else{
            int left = bar.buttons.get(bar.buttons.size() - 1).getRight();
            bar.scrollView.scrollTo(left, 0);
        }
    }
}
