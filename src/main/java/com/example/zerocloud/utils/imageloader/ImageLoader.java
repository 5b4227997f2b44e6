package com.example.zerocloud.utils.imageloader;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 本地图片与视频缩略图加载。解码在 DecodeWorker 线程中进行，结果按路径软引用缓存，
 * 完成后在主线程刷新对应的 ImageView 或适配器。
 */
public class ImageLoader extends LoaderBase {

    /**
     * Used by DecodeWorker for the placeholder drawable; set by getInstance.
     */
    static Context context;

    private static ImageLoader instance;

    final List<ImageTask> queue = Collections.synchronizedList(new ArrayList<ImageTask>());

    final Map<String, SoftReference<Bitmap>> cache = new ConcurrentHashMap<String, SoftReference<Bitmap>>();

    final Handler handler;

    volatile boolean running;

    /**
     * Free for the owner's bookkeeping; the loader itself does not read it.
     */
    public int count;

    /**
     * Set by the owner while its list is flinging: nothing new is queued then, cached bitmaps are
     * still shown. loadImages queues the visible paths once the list is idle again.
     */
    public volatile boolean busy;

    private final DecodeWorker worker;

    static class ImageTask {
        String url;
        boolean scaled;
        Bitmap bitmap;
        BaseAdapter adapter;
        ImageView imageView;
    }

    public ImageLoader() {
        handler = new LoadedHandler(Looper.getMainLooper());
        running = true;
        worker = new DecodeWorker(this);
        Thread thread = new Thread(worker, "ImageLoader");
        thread.setDaemon(true);
        thread.start();
    }

    public static synchronized ImageLoader getInstance(Context ctx) {
        context = ctx.getApplicationContext();
        if (instance == null) {
            instance = new ImageLoader();
        }
        return instance;
    }

    /**
     * Returns the cached bitmap for path, or null after queueing it; the adapter is redrawn when
     * it is ready. scaled picks a sampled decode of the image itself, otherwise a 90x90 video
     * thumbnail.
     */
    public Bitmap loadImage(BaseAdapter adapter, String path, boolean scaled) {
        Bitmap bitmap = getCached(path);
        if (bitmap == null) {
            ImageTask task = new ImageTask();
            task.url = path;
            task.scaled = scaled;
            task.adapter = adapter;
            enqueue(task);
        }
        return bitmap;
    }

    /**
     * Shows the bitmap for path in imageView, now if cached, else once decoded. The view is tagged
     * with path, so a recycled view is not given another row's image.
     */
    public void loadImageInto(BaseAdapter adapter, String path, ImageView imageView, boolean scaled) {
        if (context == null) {
            context = imageView.getContext().getApplicationContext();
        }
        imageView.setTag(path);
        Bitmap bitmap = getCached(path);
        if (bitmap != null) {
            imageView.setImageBitmap(bitmap);
            return;
        }
        ImageTask task = new ImageTask();
        task.url = path;
        task.scaled = scaled;
        task.adapter = adapter;
        task.imageView = imageView;
        enqueue(task);
    }

    /**
     * Queues every path that is not cached yet; the adapter is redrawn as each one is ready.
     */
    public void loadImages(BaseAdapter adapter, List<String> paths, boolean scaled) {
        for (String path : paths) {
            loadImage(adapter, path, scaled);
        }
    }

    public void clearCache() {
        cache.clear();
    }

    public int cacheSize() {
        return cache.size();
    }

    private Bitmap getCached(String path) {
        SoftReference<Bitmap> ref = cache.get(path);
        return ref == null ? null : ref.get();
    }

    private void enqueue(ImageTask task) {
        if (busy) {
            return;
        }
        synchronized (queue) {
            for (ImageTask queued : queue) {
                if (queued.url.equals(task.url) && queued.imageView == task.imageView) {
                    return;
                }
            }
            queue.add(task);
        }
        synchronized (worker) {
            worker.notify();
        }
    }

    private static class LoadedHandler extends Handler {
        LoadedHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            ImageTask task = (ImageTask) msg.obj;
            if (task.imageView != null) {
                if (task.url.equals(task.imageView.getTag())) {
                    task.imageView.setImageBitmap(task.bitmap);
                }
            } else if (task.adapter != null) {
                task.adapter.notifyDataSetChanged();
            }
        }
    }
}
