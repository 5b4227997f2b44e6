/*
 * Loads group users' avatars on a dedicated thread for an invite list adapter. It follows the same
 * path as AvatarLoadTask: the in-memory map, then the local ChatDatabase copy checked against the
 * server's last-modified time, then a download. Ids are taken from the front of queue until it is
 * empty, at which point the loop ends itself. After each user, an adapter refresh is posted to
 * handler through NotifyRunnable. Failures and timestamp replies reach handler as messages with
 * what -1 and 2.
 */
package com.example.zerocloud.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Message;

import com.example.zerocloud.adapter.InvitedAdapter;
import com.example.zerocloud.application.UILApplication;
import com.example.zerocloud.cache.AvatarCache;
import com.example.zerocloud.cache.ChatDatabase;
import com.example.zerocloud.data.GroupUser;
import com.example.zerocloud.prot.result.ResultCode;
import com.example.zerocloud.prot.message.KeyedBlobPacket;
import com.example.zerocloud.prot.message.TimestampPacket;

import java.util.List;
import java.util.concurrent.ConcurrentHashMap;
import com.example.zerocloud.prot.types.ImageSize;

public class ImageLoadThread extends Thread {
	
	InvitedAdapter adapter;
	
	private Handler handler;
	
	private ChatDatabase localCache;
	
	private TimestampPacket infoRequest;
	
	private long lastModified;
	
	KeyedBlobPacket request;
	
	private Bitmap result;
	
	private Bitmap defaultBitmap;
	
	private List<GroupUser> queue;
	
	private long currentId;
	
	/**
	 * <--会话--->
	 */
	private ImageSize session;

	private boolean running;
	
	Bitmap currentBitmap;

	/**
	 * Read from the same application thumbnailCache field as AvatarLoadTask.bitmapCache.
	 */
	public static ConcurrentHashMap<Long, Bitmap> bitmapCache = UILApplication
			.getInstance().thumbnailCache;

	
	/**
	 * Only clears the flag; the loop finishes its current user before it checks the flag again.
	 */
	public void stopLoop() {
		running = false;
	}
	

	/**
	 * Removes and returns the head id under the queue lock. An empty queue throws here, so run
	 * checks the size first.
	 */
	public long popId() {
		synchronized (queue) {
			long id = queue.get(0).getId();
			queue.remove(0);
			return id;
		}
	}

	@Override
	public void run() {
		super.run();
		while (running) {
			if (queue.size() > 0) {
				currentId = popId();
				if (bitmapCache.containsKey(currentId)) {
					result = getCached(currentId);
				} else {
					AvatarCache avatarCache = localCache.getUserHead(currentId);
					fetchInfo(currentId);
					if (avatarCache == null) {
						result = fetchBitmap(currentId);
					} else {
						// 确定缓存是否过时:本地缓存的最后一次修改日期是旧的
						result = avatarCache.getBitmap();
						// A local stamp older than the server's forces a download, and fetchBitmap
						// saves the new bytes with the server stamp.
						if (avatarCache.getLastModified() < lastModified) {
							result = fetchBitmap(currentId);
						}
					}
					// Caching the default head for a failed user keeps later passes from fetching
					// it again.
					if (result == null) {
						bitmapCache.put(currentId, defaultBitmap);
					} else {
						bitmapCache.put(currentId, result);
					}
				}
				// Posting makes the adapter refresh run on the handler's thread rather than on
				// this worker.
				handler.post(new NotifyRunnable(this));
			} else {
				// An empty queue ends the thread, and a Thread cannot be started twice, so ids
				// added later need a new loader.
				stopLoop();
			}
		}
	}

	public Bitmap getCached(long id) {
		return bitmapCache.get(id);
	}

	/**
	 * Downloads and saves like AvatarLoadTask.fetchBitmap, and also sends what -1 with the result
	 * code to handler when the send fails.
	 */
	public Bitmap fetchBitmap(long id) {
		ResultCode resultCode = null;
		currentBitmap = null;
		request = new KeyedBlobPacket(id, session);
		try {
			resultCode = UILApplication.getInstance().sessionConfig.getClient()
					.send(request);
		} catch (Exception e) {
			e.printStackTrace();
		}
		if (resultCode != ResultCode.SUCCESS) {
			Message message = new Message();
			message.what = -1;
			message.obj = resultCode;
			handler.sendMessage(message);
		} else {
			if (request.data == null) {
				return currentBitmap;
			}
			currentBitmap = BitmapFactory.decodeByteArray(
					request.data, 0, request.data.length);
			try {
				if (localCache.hasUserHead(id)) {
					localCache.updateUserHead(id, request.data,
							lastModified);
				} else {
					localCache.insertUserHead(id, "", request.data,
							lastModified);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return currentBitmap;
	}

	/**
	 * 看看缓存是不是现在最新的
	 */
	public void fetchInfo(long userId) {
		// On success it stores the server time in lastModified and sends what 2; on failure it
		// sends what -1 with the result code.
		infoRequest = new TimestampPacket(userId);
		ResultCode resultCode = null;
		try {
			resultCode = UILApplication.getInstance().sessionConfig.getClient()
					.send(infoRequest);
		} catch (Exception e1) {
			e1.printStackTrace();
		}
		if (resultCode != ResultCode.SUCCESS) {
			Message message = new Message();
			message.what = -1;
			message.obj = resultCode;
			handler.sendMessage(message);
		} else {
			lastModified = infoRequest.timestamp.getTime();
			Message message = new Message();
			message.what = 2;
			message.obj = resultCode;
			handler.sendMessage(message);
		}
	}
}
