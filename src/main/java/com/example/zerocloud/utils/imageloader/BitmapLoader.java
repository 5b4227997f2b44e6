/*
 * Loads thumbnail bitmaps for adapter-backed views, either by picture id or by local path, and
 * keeps them in soft-reference caches. A caller gets a cached bitmap right away, or gets null
 * while a LoadTask is queued. One TaskWorker thread shares pendingTasks and both caches with
 * callers. It resolves each task from the local database, the server, or a compressed local file.
 * When a task ends with a bitmap, it goes through CallbackHandler to the adapter, and the adapter
 * then asks again and finds the cache filled.
 */
package com.example.zerocloud.utils.imageloader;

import android.graphics.Bitmap;
import android.os.Handler;
import android.widget.BaseAdapter;

import com.example.zerocloud.application.UILApplication;
import com.example.zerocloud.data.Chunk;
import com.example.zerocloud.data.TransferTask;
import com.example.zerocloud.prot.message.ChunkRead;
import com.example.zerocloud.prot.message.UserNamePacket;
import com.example.zerocloud.utils.BitmapUtils;
import com.example.zerocloud.utils.Logger;
import com.example.zerocloud.utils.crypto.FileEncryptor;

import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import com.example.zerocloud.prot.result.ResultCode;

public class BitmapLoader extends LoaderBase {

    /**
     * Set true before the worker thread starts; TaskWorker keeps looping only while it holds.
     */
    boolean running = false;
    /**
     * Once true, queueLoad ignores new requests, but tasks already pending still run.
     */
    public boolean stopped = false;
    /**
     * Built with Handler's no-argument form, so messages run on the constructing thread's Looper,
     * and that thread needs one.
     */
    Handler handler;
    /* 要加载的图片 */
    List<LoadTask> pendingTasks;
    /* 缓存 */
    Map<Long, SoftReference<Bitmap>> bitmapByIdCache;
    /**
     * Holds bitmaps for id-0 items; an entry is removed and its bitmap recycled once a task with
     * the same cacheKey is cached by a nonzero id.
     */
    Map<String, SoftReference<Bitmap>> bitmapByPathCache;
    byte[] rawData;
    byte[] fileData;
    /* 请求图片 */
    ChunkRead pieceRequest;
    UserNamePacket fileRequest;
    /* 图片标识 */
    List<String> videoExts;
    /**
     * Lower-case extensions that uploadCompressedFile compares with the text after the last dot,
     * to choose image or video thumbnailing.
     */
    List<String> imageExts;

    /**
     * The collections are synchronized because callers and the worker thread use them at the same
     * time; the worker starts last, after the fields it reads are set.
     */
    public BitmapLoader() {
        handler = new CallbackHandler(this);

        pendingTasks = Collections.synchronizedList(new ArrayList<LoadTask>());
        bitmapByIdCache = Collections.synchronizedMap(new HashMap<Long, SoftReference<Bitmap>>());
        bitmapByPathCache = Collections.synchronizedMap(new HashMap<String, SoftReference<Bitmap>>());

        running = true;

        initExtensions();
        // loaderRunnable is already set here, because field initializers run before the
        // constructor body.
        Thread worker = new Thread(loaderRunnable);
        worker.start();
    }

    private void initExtensions(){
        if (imageExts == null) {
            imageExts = new ArrayList<>();
            videoExts = new ArrayList<>();

            imageExts.add("jpeg");
            imageExts.add("jpg");
            imageExts.add("png");
            imageExts.add("gif");
            imageExts.add("bmp");

            videoExts.add("rmvb");
            videoExts.add("mp4");
            videoExts.add("mov");
            videoExts.add("rm");
            videoExts.add("avi");
        }
    }

    private Runnable loaderRunnable = new TaskWorker(this);


    /**
     * Flipped by setFragmentSelected, true after a transfer task was decrypted and added to
     * UILApplication.pendingTasks, false after it was encrypted and removed.
     */
    boolean inFragmentList = false;
    /* 加载图片 */
    public Bitmap loadBitmap(BaseAdapter gridView, long id,
                             long otherUid, String allImageList,
                             String key) {
        // A new AdapterNotifier wraps the adapter; allImageList becomes the path cache key and key
        // becomes the file name.
        return this.getOrQueueBitmap(id, otherUid,
                this.createCallback(gridView), allImageList, key);
    }
    public Bitmap loadBitmapDefault(BaseAdapter gridView, long id,
                                    long otherUid) {
        // With an empty path and name, local compression never gives a bitmap: the worker skips it
        // for an empty cacheKey, and where fetchOriginal calls it anyway, lastIndexOf on "" gives
        // -1 and it returns early.
        return this.loadBitmap(gridView, id, otherUid, "", "");
    }
    /**
     * Returns a live cached bitmap, or null after queueing a load; the callback fires later if the
     * worker produces a bitmap.
     */
    public Bitmap getOrQueueBitmap(long id, long other_uid, OnDataChangedListener callback,
                                   String allImageList, String key) {
        if (id == 0) {
            if (bitmapByPathCache.containsKey(allImageList)) {
                SoftReference<Bitmap> reference = bitmapByPathCache.get(allImageList);
                // The collector may have cleared the soft reference, so the stale entry is dropped
                // and the load is queued again.
                if (reference != null && reference.get() != null)
                    return reference.get();
                else
                    bitmapByPathCache.remove(allImageList);
            }
            queueLoad(id, other_uid, callback, allImageList, key);
        } else {
            // A key mapped to null is queueLoad's placeholder for a load that is running or that
            // ended without a bitmap. Removing it lets the queueLoad below really queue, so the
            // next request after a failed load retries it.
            if (bitmapByIdCache.containsKey(id)) {
                SoftReference<Bitmap> reference = bitmapByIdCache.get(id);
                if (reference != null && reference.get() != null)
                    return reference.get();
                else
                    bitmapByIdCache.remove(id);
                queueLoad(id, other_uid, callback, allImageList, key);
            } else {
                try {
                    queueLoad(id, other_uid, callback, allImageList, key);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        return null;
    }
    /**
     * Queues a task only if the id has no cache entry (neither a bitmap nor a placeholder), then
     * wakes the worker.
     */
    public void queueLoad(long id, long otherUid, OnDataChangedListener callback, String allImageList, String key) {
        if (stopped)
            return;

        // Id 0 is never put into bitmapByIdCache, so path-only requests always get past this
        // check.
        if (!bitmapByIdCache.containsKey(id)) {
            LoadTask task = new LoadTask();
            task.pictureId = id;
            task.ownerId = otherUid;
            task.callback = callback;
            task.cacheKey = allImageList;
            task.fileName = key;
            // Locking the list makes contains and add a single step. LoadTask equality compares
            // pictureId alone, so while one id-0 task is pending, an id-0 request for another path
            // counts as a duplicate.
            synchronized (pendingTasks) {
                if (!pendingTasks.contains(task)) {
                    pendingTasks.add(task);
                    // This null placeholder stops the id from being queued again until
                    // getOrQueueBitmap clears it.
                    if (id != 0)
                        bitmapByIdCache.put(id, null);
                }
            }

            // loaderRunnable is the TaskWorker that waits on its own monitor, so notifying it here
            // wakes an idle worker.
            synchronized (loaderRunnable) {
                loaderRunnable.notify();
            }
        }
    }
    private OnDataChangedListener createCallback(BaseAdapter gridView) {
        return new AdapterNotifier(this, gridView);
    }
    /* 本地存储用于创建bitmap */
    Bitmap decodeLocalBitmap(long id) {
        // Reads the stored row, decrypts its data using the total-chunk count as the length, and
        // decodes the result. Returns null when there is no row, when the count is 0, or when any
        // step throws.
        Bitmap bitmap = null;
        try {
            Chunk chunk = UILApplication.database.getThumbnail(id);
            if (chunk != null && chunk.getTotalChunks() != 0) {

                rawData = UILApplication.getInstance().sessionConfig.decrypt(chunk.getData(),
                        (int) chunk.getTotalChunks());
                bitmap = BitmapUtils.decodeBytes(rawData);

            }
        } catch (Exception e1) {
            e1.printStackTrace();
        }
        return bitmap;
    }
    /* 请求缩略图 */
    final void fetchThumbnail(LoadTask task) {
        // SUCCESS stores the received bytes still encrypted and decodes a decrypted copy.
        // NOT_FOUND stores an empty row of length 0. A null result means the request threw, and it
        // falls back to local compression if a path is known. Other codes leave task.bitmap unset.
        fileRequest = new UserNamePacket(task.pictureId,
                "WP");

        ResultCode resultCode = null;
        try {
            resultCode = UILApplication.
                    getInstance().
                    sessionConfig.
                    getClient().requestThumbnail(fileRequest);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (resultCode == ResultCode.SUCCESS) {
            Chunk chunk = new Chunk(
                    UILApplication.getInstance().sessionConfig.getClient().userId,
                    0, task.pictureId, fileRequest
                    .getLength(), fileRequest.getData());
            UILApplication.database.insertThumbnail(chunk);

            fileData = UILApplication.getInstance().sessionConfig.decrypt(chunk.getData(),
                    (int) chunk.getTotalChunks());
            task.bitmap = BitmapUtils.decodeBytes(fileData);
        } else if (resultCode == ResultCode.NOT_FOUND) {
            Chunk chunk = new Chunk(UILApplication.getInstance().sessionConfig.getClient().userId, 0, task.pictureId, 0, null);
            try {
                UILApplication.database.insertThumbnail(chunk);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            try {
                if (resultCode == null && task.cacheKey
                        != null && !"".equals(task.cacheKey))
                    uploadCompressedFile(task);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
    /* 请求原图 */
    final void fetchOriginal(LoadTask task) {
        pieceRequest = new ChunkRead(task.pictureId, task.ownerId);

        ResultCode resultCode = null;
        try {
            resultCode = UILApplication.getInstance().
                    sessionConfig.getClient().requestPiece(pieceRequest);
        } catch (Exception e1) {
            e1.printStackTrace();
        }

        if (resultCode == ResultCode.SUCCESS) {
            // The piece is decrypted, then encrypted again with sessionConfig.encrypt for storage
            // next to its plaintext length; the plaintext is what gets decoded.
            fileData = UILApplication.getInstance().sessionConfig.decryptPiece(pieceRequest.getData(), pieceRequest.getLength());
            // 下载到本地
            Chunk chunk = new Chunk(UILApplication.getInstance().sessionConfig.getClient().userId,
                    task.ownerId, task.pictureId, fileData.length,
                    UILApplication.getInstance().sessionConfig.encrypt(fileData));
            UILApplication.database.insertThumbnail(chunk);
            task.bitmap = BitmapUtils.decodeBytes(fileData);
        } else if (resultCode == ResultCode.NOT_FOUND) {
            // Local compression comes first and returns early for an empty file name; the empty
            // NOT_FOUND row is inserted after it for the same id.
            uploadCompressedFile(task);
            // 数据库添加未找到
            Chunk chunk = new Chunk(UILApplication.getInstance().sessionConfig.getClient().userId, task.ownerId, task.pictureId, 0, null);
            try {
                UILApplication.database.insertThumbnail(chunk);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /* 压缩本地文件作为缩略图并缓存 */
    public void uploadCompressedFile(LoadTask task) {
        // Called both before and after compression, so with the flag set, the first call decrypts
        // the transfer task and the second encrypts it back; an early return below means only the
        // first call runs.
        setFragmentSelected(UILApplication.dataManager.isFlag(String.valueOf(
                UILApplication.getInstance().sessionConfig.getClient().userId)), task.pictureId);
        // fileName must not be null; a name with no dot, empty or not, returns here and leaves the
        // caches untouched.
        int dotPos = task.fileName.lastIndexOf(".");

        if (dotPos == -1) return;

        // Example: "IMG_01.JPG" gives "jpg", which matches imageExts.
        String extensionName = task.fileName.substring(dotPos + 1).toLowerCase();


        if (imageExts.contains(extensionName)) {
            // Reads the image from the local path and compresses it, then stores the plaintext
            // length with the encrypted bytes, the same pairing fetchOriginal uses.
            byte[] output = BitmapUtils.compressToKb(BitmapUtils.loadThumbnail(task.cacheKey, -1), 3);
            Logger.logWarn("图片", "下载文件压缩");

            int byteLength_input = output.length;
            task.bitmap = BitmapUtils.decodeBytesOrNull(output);

            byte[] inputData = UILApplication.getInstance().sessionConfig.encrypt(output);
            Chunk chunk = new Chunk(UILApplication.getInstance().
                    sessionConfig.getClient().userId, task.ownerId, task.pictureId,
                    byteLength_input, inputData);
            try {
                UILApplication.database.insertThumbnail(chunk);
                Logger.logVerbose("thumbnail", "input-ok");
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (videoExts.contains(extensionName)) {
            // Videos use an 80 by 80 cached thumbnail of the path before the same compression and
            // storage.
            byte[] output = BitmapUtils.compressToKb(BitmapUtils.loadCachedThumbnail(task.cacheKey, 80, 80, 3), 3);
            int byteLength_video = output.length;

            Logger.logWarn("图片", "下载video文件压缩");
            task.bitmap = BitmapUtils.decodeBytesOrNull(output);

            byte[] inputData = UILApplication.getInstance().sessionConfig.encrypt(output);
            Chunk chunk = new Chunk(UILApplication.getInstance().
                    sessionConfig.getClient().userId, task.ownerId, task.pictureId,
                    byteLength_video, inputData);
            try {
                UILApplication.database.insertThumbnail(chunk);
                Logger.logVerbose("thumbnail", "input-ok");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // A nonzero id moves the bitmap from the path cache to the id cache and replaces the
        // placeholder. If no path entry exists, remove returns null and the exception is caught.
        // An extension in neither list leaves task.bitmap as it was, and that value is cached.
        if (task.pictureId != 0) {
            try {
                bitmapByPathCache.remove(task.cacheKey).get().recycle();
            } catch (Exception e) {
                e.printStackTrace();
            }
            bitmapByIdCache.put(task.pictureId, new SoftReference<Bitmap>(task.bitmap));
        } else {
            bitmapByPathCache.put(task.cacheKey, new SoftReference<Bitmap>(task.bitmap));
        }

        Logger.logDebug("witch", task.fileName);
        setFragmentSelected(UILApplication.dataManager.isFlag(String.valueOf(
                UILApplication.getInstance().sessionConfig.getClient().userId)), task.pictureId);
    }


    /**
     * Acts only when fragmentSelected is true and the transfer record for pictureId has status 1.
     * Example: with inFragmentList false, it decrypts the record, adds it and sets true; the next
     * call encrypts it, removes it and sets false. The flag changes only on success.
     */
    public void setFragmentSelected(boolean fragmentSelected, long pictureId) {
        TransferTask transferTask = null;
        if (fragmentSelected) {
            if (inFragmentList) {
                try {
                    transferTask = UILApplication.database.getNetFile(pictureId, (String) null);
                } catch (Exception e1) {
                    e1.printStackTrace();
                }

                try {
                    if (transferTask != null &&
                            transferTask.getStatus() == 1) {
                        if (FileEncryptor.encrypt(transferTask, UILApplication.getInstance().sessionConfig)) {
                            UILApplication.pendingTasks.remove(transferTask);

                            inFragmentList = false;
                        } else {
                            Logger.logWarn("fragmentlist", "解密失败");
                        }

                    }
                } catch (Exception e1) {
                    e1.printStackTrace();
                }
            } else {
                try {
                    transferTask = UILApplication.database.getNetFile(pictureId, (String) null);
                } catch (Exception e1) {
                    e1.printStackTrace();
                }
                try {
                    if (transferTask != null &&
                            transferTask.getStatus() == 1) {
                        if (FileEncryptor.decrypt(transferTask, UILApplication.getInstance().sessionConfig)) {
                            UILApplication.pendingTasks.add(transferTask);
                            inFragmentList = true;
                        } else {
                            Logger.logWarn("fragmentlist", "解密失败");
                        }

                    }
                } catch (Exception e1) {
                    e1.printStackTrace();
                }
            }
        }
    }

    /**
     * Passed from callers to the worker and then, inside a Message, to CallbackHandler; the worker
     * fills in bitmap.
     */
    class LoadTask {
        long pictureId;
        long ownerId;
        OnDataChangedListener callback;
        Bitmap bitmap;
        String cacheKey;
        String fileName;

        /**
         * Equality uses pictureId alone; pendingTasks.contains and remove depend on this.
         */
        @Override
        public boolean equals(Object o) {
            LoadTask another = (LoadTask) o;

            return another.pictureId == this.pictureId;
        }
    }

    /**
     * Implemented by AdapterNotifier and invoked by CallbackHandler on the handler's thread.
     */
    public interface OnDataChangedListener {
        void onDataChanged();
    }
}
