package com.example.zerocloud.utils.imageloader;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.widget.BaseAdapter;

import com.example.zerocloud.application.UILApplication;
import com.example.zerocloud.cache.AvatarCache;
import com.example.zerocloud.cache.ChatDatabase;
import com.example.zerocloud.prot.message.FileDownload;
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
 * 群头像加载：先查内存缓存，再查本地数据库，最后向服务器下载（FileDownload）。
 * cache 是公开的，设置新群头像后直接放入。
 */
public class GroupImageLoader {

    private static GroupImageLoader instance;

    public static Map<Long, SoftReference<Bitmap>> cache = new ConcurrentHashMap<Long, SoftReference<Bitmap>>();

    private final Set<Long> loading = Collections.synchronizedSet(new HashSet<Long>());

    private final ExecutorService executor = Executors.newSingleThreadExecutor();

    private final Handler handler = new Handler(Looper.getMainLooper());

    private final ChatDatabase database;

    private GroupImageLoader(Context context) {
        database = ChatDatabase.getInstance(context.getApplicationContext());
    }

    public static synchronized GroupImageLoader getInstance(Context context) {
        if (instance == null) {
            instance = new GroupImageLoader(context);
        }
        return instance;
    }

    /**
     * Cached avatar of the group, or null after queueing a load that redraws adapter when done.
     */
    public Bitmap loadBitmap(final BaseAdapter adapter, ImageSize size, long groupId) {
        Bitmap bitmap = getCachedBitmap(groupId);
        if (bitmap == null) {
            load(size, groupId, new Runnable() {
                @Override
                public void run() {
                    adapter.notifyDataSetChanged();
                }
            });
        }
        return bitmap;
    }

    /**
     * Cached avatar of the group, or null after queueing a load that calls callback when done.
     */
    public Bitmap getBitmap(ImageSize size, long groupId, final NetImageCallback callback) {
        Bitmap bitmap = getCachedBitmap(groupId);
        if (bitmap == null) {
            load(size, groupId, new Runnable() {
                @Override
                public void run() {
                    callback.onLoaded();
                }
            });
        }
        return bitmap;
    }

    private void load(final ImageSize size, final long groupId, final Runnable done) {
        if (!loading.add(groupId)) {
            return;
        }
        executor.execute(new Runnable() {
            @Override
            public void run() {
                Bitmap loaded = null;
                try {
                    loaded = fetch(size, groupId);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                loading.remove(groupId);
                if (loaded != null) {
                    cache.put(groupId, new SoftReference<Bitmap>(loaded));
                    handler.post(done);
                }
            }
        });
    }

    /**
     * Memory cache only; never loads.
     */
    public Bitmap getCachedBitmap(long id) {
        SoftReference<Bitmap> ref = cache.get(id);
        return ref == null ? null : ref.get();
    }

    private Bitmap fetch(ImageSize size, long groupId) throws Exception {
        AvatarCache local = database.getGroupHead(groupId);
        if (local != null && local.getBitmap() != null) {
            return local.getBitmap();
        }
        FileDownload request = new FileDownload(groupId, size);
        ResultCode rc = UILApplication.getInstance().sessionConfig.getCurrentUser().send(request);
        if (rc != ResultCode.SUCCESS || request.content == null) {
            return null;
        }
        Bitmap bitmap = BitmapFactory.decodeByteArray(request.content, 0, request.content.length);
        if (bitmap != null) {
            if (database.hasGroup(groupId)) {
                database.updateGroupHeadImage(request.content, groupId, System.currentTimeMillis());
            } else {
                database.insertGroupHeadImage(request.content, groupId, System.currentTimeMillis());
            }
        }
        return bitmap;
    }
}
