package com.example.zerocloud.utils.imageloader;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.widget.BaseAdapter;

import com.example.zerocloud.application.UILApplication;
import com.example.zerocloud.cache.AvatarCache;
import com.example.zerocloud.cache.ChatDatabase;
import com.example.zerocloud.prot.message.KeyedBlobPacket;
import com.example.zerocloud.prot.result.ResultCode;
import com.example.zerocloud.prot.types.ImageSize;
import com.example.zerocloud.utils.imageloader.net.NetImageCallback;

import java.lang.ref.SoftReference;
import java.util.Collections;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 用户头像加载：先查内存缓存，再查本地数据库，最后向服务器请求（KeyedBlobPacket）。
 * 请求在后台单线程中依次执行，完成后在主线程通知。
 */
public class AsynNetImageLoader {

    private static AsynNetImageLoader instance;

    static final Map<Long, SoftReference<Bitmap>> cache = new ConcurrentHashMap<Long, SoftReference<Bitmap>>();

    private final Set<Long> loading = Collections.synchronizedSet(new HashSet<Long>());

    private final ExecutorService executor = Executors.newSingleThreadExecutor();

    private final Handler handler = new Handler(Looper.getMainLooper());

    public static synchronized AsynNetImageLoader getInstance() {
        if (instance == null) {
            instance = new AsynNetImageLoader();
        }
        return instance;
    }

    /**
     * Cached avatar of userId, or null after queueing a load that redraws adapter when done.
     */
    public Bitmap loadBitmap(final BaseAdapter adapter, ImageSize size, long userId) {
        Bitmap bitmap = getBitmap(userId);
        if (bitmap == null) {
            load(size, userId, new Runnable() {
                @Override
                public void run() {
                    adapter.notifyDataSetChanged();
                }
            });
        }
        return bitmap;
    }

    /**
     * Cached avatar of userId, or null after queueing a load that calls callback when done.
     */
    public Bitmap getBitmap(ImageSize size, long userId, final NetImageCallback callback) {
        Bitmap bitmap = getBitmap(userId);
        if (bitmap == null) {
            load(size, userId, new Runnable() {
                @Override
                public void run() {
                    callback.onLoaded();
                }
            });
        }
        return bitmap;
    }

    /**
     * Memory cache only; never loads.
     */
    public Bitmap getBitmap(long userId) {
        SoftReference<Bitmap> ref = cache.get(userId);
        return ref == null ? null : ref.get();
    }

    private void load(final ImageSize size, final long userId, final Runnable done) {
        if (!loading.add(userId)) {
            return;
        }
        executor.execute(new Runnable() {
            @Override
            public void run() {
                Bitmap bitmap = null;
                try {
                    bitmap = fetch(size, userId);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                loading.remove(userId);
                if (bitmap != null) {
                    cache.put(userId, new SoftReference<Bitmap>(bitmap));
                    handler.post(done);
                }
            }
        });
    }

    private Bitmap fetch(ImageSize size, long userId) throws Exception {
        ChatDatabase database = UILApplication.database;
        if (database != null) {
            AvatarCache local = database.getUserHead(userId);
            if (local != null && local.getBitmap() != null) {
                return local.getBitmap();
            }
        }
        KeyedBlobPacket request = new KeyedBlobPacket(userId, size);
        ResultCode rc = UILApplication.getInstance().sessionConfig.getClient().send(request);
        if (rc != ResultCode.SUCCESS || request.data == null) {
            return null;
        }
        Bitmap bitmap = BitmapFactory.decodeByteArray(request.data, 0, request.data.length);
        if (bitmap != null && database != null) {
            if (database.hasUserHead(userId)) {
                database.updateUserHead(userId, request.data, System.currentTimeMillis());
            } else {
                database.insertUserHead(userId, "", request.data, System.currentTimeMillis());
            }
        }
        return bitmap;
    }
}
