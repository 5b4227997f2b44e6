/*
 * The only reader of BitmapLoader.pendingTasks, running on the thread the loader starts; for each
 * task it picks a source, fills the caches and notifies the handler.
 */
package com.example.zerocloud.utils.imageloader;

import android.graphics.Bitmap;
import android.os.Message;

import com.example.zerocloud.application.UILApplication;

import java.lang.ref.SoftReference;

class TaskWorker implements Runnable {
    final BitmapLoader loader;

    TaskWorker(BitmapLoader loader) {
        this.loader = loader;
    }

    @Override
    public void run() {
        while (loader.running) {
            // Nonzero id with a stored row: decode locally, or compress if that gives null and a
            // path is known. Otherwise a nonzero ownerId compresses when a path is given and
            // fetches the original when not; ownerId 0 fetches a thumbnail. Example:
            // loadBitmapDefault(adapter, 42, 7) with nothing stored calls fetchOriginal.
            while (loader.pendingTasks.size() > 0) {
                BitmapLoader.LoadTask task = loader.pendingTasks.get(0);
                // remove(Object) matches by pictureId and removes this head element, since it is
                // the first one that is equal.
                loader.pendingTasks.remove(task);
                try {
                    if (task.pictureId != 0 && UILApplication.database.hasThumbnail(task.pictureId)) {
                        task.bitmap = loader.decodeLocalBitmap(task.pictureId);

                        if (task.bitmap != null) {
                            if (task.pictureId != 0) {
                                try {
                                    loader.bitmapByPathCache.remove(task.cacheKey).get().recycle();
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                loader.bitmapByIdCache.put(task.pictureId, new SoftReference<Bitmap>(task.bitmap));
                            }
                        } else {
                            if (task.cacheKey != null && !"".equals(task.cacheKey)) {
                                loader.uploadCompressedFile(task);
                            }
                        }
                    } else {
                        if (task.ownerId != 0) {
                            if (task.cacheKey != null && !"".equals(task.cacheKey)) {
                                loader.uploadCompressedFile(task);
                            } else {
                                loader.fetchOriginal(task);
                            }
                        } else {
                            loader.fetchThumbnail(task);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // Only tasks that end with a bitmap reach the handler; a failed id keeps its null
                // placeholder until getOrQueueBitmap clears it.
                if (task.bitmap != null) {

                    if (task.pictureId != 0) {
                        try {
                            loader.bitmapByPathCache.remove(task.cacheKey).get().recycle();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        loader.bitmapByIdCache.put(task.pictureId, new SoftReference<Bitmap>(task.bitmap));
                    }
                    if (loader.handler != null) {
                        Message message = loader.handler.obtainMessage();
                        message.obj = task;
                        loader.handler.sendMessage(message);
                    }
                }
            }

            // queueLoad notifies this same object, so checking the size under the lock avoids
            // waiting when a task was queued after the drain loop.
            synchronized (this) {
                try {
                    if (loader.pendingTasks.size() == 0) {
                        wait();
                    }
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
