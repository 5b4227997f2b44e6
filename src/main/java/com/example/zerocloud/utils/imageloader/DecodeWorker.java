/*
 * Background loop for an ImageLoader queue. It takes tasks from the front and, for each url, loads
 * either a scaled bitmap or a 90 by 90 cached thumbnail. If loading fails it uses a bundled
 * placeholder drawable instead. The result is cached by url under a soft reference and the task is
 * posted to the loader's handler. When the queue is empty, the thread waits on its own monitor.
 */
package com.example.zerocloud.utils.imageloader;

import android.graphics.Bitmap;
import android.os.Message;

import com.example.zerocloud.R;
import com.example.zerocloud.utils.BitmapUtils;
import com.example.zerocloud.utils.Logger;

import java.lang.ref.SoftReference;

class DecodeWorker implements Runnable {
    final ImageLoader queue;

    DecodeWorker(ImageLoader queue) {
        this.queue = queue;
    }

    @Override
    public void run() {
        while (queue.running) {

            // Empties the whole queue before the thread sleeps.
            while (queue.queue.size() > 0) {
                Logger.logWarn("几个", "开始几个===" + queue.queue.size());
                ImageLoader.ImageTask task = queue.queue.remove(0);
                if (task != null) {

                    if (task.scaled) {
                        Logger.logWarn("几个", "几个===" + queue.queue.size());
                        task.bitmap = BitmapUtils.loadScaledBitmap(task.url, 2);
                        if (task.bitmap == null) {   // 加载图片失败
                            task.bitmap = BitmapUtils.decodeRawResource(ImageLoader.context, R.drawable.friends_sends_pictures_no);
                        }

                    } else {  // task.scaled 为false
                        task.bitmap = BitmapUtils.loadCachedThumbnail(task.url, 90, 90, 3);
                        if (task.bitmap == null) {   // 加载图片失败
                            task.bitmap = BitmapUtils.decodeRawResource(ImageLoader.context, R.drawable.friends_sends_pictures_no);
                        }
                    }

                    queue.cache.put(task.url, new SoftReference<Bitmap>(task.bitmap));

                    if (queue.handler != null) {
                        Message message = queue.handler.obtainMessage();
                        message.obj = task;
                        queue.handler.sendMessage(message);
                    }
                }
            }

            // The size is checked again under the lock, so a task added after the drain loop does
            // not leave the thread asleep; after an interrupt it simply loops again.
            synchronized (this) {
                try {
                    if (queue.queue.size() == 0) {
                        wait();
                    }
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
