/*
 * Loads chat senders' avatars in a background AsyncTask loop. Callers add messages with enqueue,
 * and doInBackground takes them oldest first through dequeue. For each sender it checks the
 * in-memory map shared with ImageLoadThread, which is read from the application's thumbnailCache.
 * Failing that, it reads the local ChatDatabase copy, gets the server's last-modified time with
 * fetchInfo, and downloads with fetchBitmap when the copy is missing or older. The result, or the
 * default head, is cached and the chat screen is asked to redraw.
 */
package com.example.zerocloud.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Message;

import com.example.zerocloud.R;
import com.example.zerocloud.application.UILApplication;
import com.example.zerocloud.cache.AvatarCache;
import com.example.zerocloud.cache.ChatDatabase;
import com.example.zerocloud.prot.group.ChatMessage;
import com.example.zerocloud.prot.result.ResultCode;
import com.example.zerocloud.prot.message.KeyedBlobPacket;
import com.example.zerocloud.prot.message.TimestampPacket;
import com.example.zerocloud.ui.ChatActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;
import com.example.zerocloud.prot.types.ImageSize;

/**
 * 历史聊天中加载用户头像
 */
public class AvatarLoadTask extends AsyncTask<List, List<Bitmap>, Void> {
	private Context context;
	/**
	 * <--会话--->
	 */
	private ImageSize session;

	/**
	 * 缓存的用户ID
	 */
	private long currentId;
	
	/**
	 * 缓存的图片Bitmap
	 */
	public static ConcurrentHashMap<Long, Bitmap> bitmapCache = UILApplication.getInstance().thumbnailCache;
	
	long userId;
	/**
	 * 图片加载队列
	 */
	static List<ChatMessage> pendingRequests;
	
	/**
	 * Replaces the static queue with an empty list, so messages queued for an earlier instance are
	 * dropped. enqueue locks on this list, so a constructor has to run before the first enqueue.
	 */
	public AvatarLoadTask(long userId,Context context,ImageSize session) {
		this.context = context;
		this.session = session;
		this.userId = userId;
		pendingRequests = new ArrayList<ChatMessage>();
		defaultBitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.default_head);
		localCache = ChatDatabase.getInstance(context);

	}
	
	/**
	 * Skips a message already in the queue (by equals) and any sender whose bitmap is already in
	 * memory.
	 */
	public static void enqueue(ChatMessage chatMessage) {
		synchronized (pendingRequests) {
			if (!pendingRequests.contains(chatMessage) && !bitmapCache.containsKey(chatMessage.senderId)) {
				pendingRequests.add(chatMessage);
			}
		}
	}
	
	/**
	 * Removes and returns the oldest message, or null when the queue is empty; both steps run
	 * under the queue lock.
	 */
	public ChatMessage dequeue() {
		synchronized (pendingRequests) {
			ChatMessage chatMessage = null;
			if (pendingRequests.size() > 0) {
				chatMessage = pendingRequests.get(0);
				pendingRequests.remove(0);
			}
			return chatMessage;
		}
	}

	
	@Override
	protected Void doInBackground(List... params) {
		List requestList = params[0];
		// 当前图片的集合
		List<Bitmap> bitmaps = new ArrayList<Bitmap>();
		// The loop runs until the chat screen cancels the task (or an exception ends it). It holds
		// its executor thread for as long as it runs.
		while (!isCancelled()) {
			if (pendingRequests.size() != 0) {
				ChatMessage chatMessage = dequeue();
				busy = false;
				currentId = chatMessage.getSenderId();
				// 首先检测用户头像是否存在于内存中
				if (bitmapCache.containsKey(currentId)) {
					currentBitmap = getCached(currentId);
				} else {
					AvatarCache avatarCache = localCache.getUserHead(currentId);
					// 访问服务端检测最后一次时间
					fetchInfo(currentId);
					if (avatarCache == null) {
						// 如果头像不存在
						currentBitmap = fetchBitmap(currentId);
					} else {
						// 确定缓存是否过时:本地缓存的最后一次修改日期是旧的
						currentBitmap = avatarCache.getBitmap();
						// Example: a local copy stamped 1000 against a server time of 2000 is
						// downloaded again, while equal stamps keep the local bitmap. fetchBitmap
						// saves new bytes with the server time, so the next check finds them
						// equal.
						if (avatarCache.getLastModified() < lastModified) {
							currentBitmap = fetchBitmap(currentId);
						}
					}
					// Caching the default head for a sender with no avatar lets enqueue and the
					// memory check skip that sender from then on.
					if (currentBitmap == null) {
						bitmapCache.put(currentId, defaultBitmap);
					} else {
						bitmapCache.put(currentId, currentBitmap);
					}
				}
				bitmaps.add(currentBitmap);
				// Runs after every sender, whether the bitmap came from memory, disk or the
				// server.
				ChatActivity.instance.requestMessageListRedraw();
			} else {
				try {
					// Polls an empty queue every 10 ms.
					Thread.sleep(10);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
		}
		return null;
	}
	
	@Override
	protected void onProgressUpdate(List<Bitmap>... values) {
		super.onProgressUpdate(values);
	}
	
	public Bitmap getCached(long id) {
		return bitmapCache.get(id);
	}
	
	Bitmap fetchedBitmap;
	
	KeyedBlobPacket imageRequest;
	
	Bitmap currentBitmap;
	
	long lastModified;
	
	Bitmap defaultBitmap;
	
	ChatDatabase localCache;
	
	TimestampPacket infoRequest;
	
	int count = 0;
	
	boolean busy = false;

	/**
	 * Stamps the saved bytes with lastModified from the preceding fetchInfo call, so fetchInfo has
	 * to run first. Returns null when the send fails or throws, or when the reply has no data.
	 */
	public Bitmap fetchBitmap(long id) {
		ResultCode resultCode = null;
		fetchedBitmap = null;
		imageRequest = new KeyedBlobPacket(id, session);
		try {
			resultCode = UILApplication.getInstance().sessionConfig.getClient().send(imageRequest);
		} catch (Exception e) {
			e.printStackTrace();
		}
		if (resultCode != ResultCode.SUCCESS) {
			Message message = new Message();
			message.what = -1;
			message.obj = resultCode;
		} else {
			if (imageRequest.data == null) {
				return fetchedBitmap;
			}
			fetchedBitmap = BitmapFactory.decodeByteArray(imageRequest.data, 0,imageRequest.data.length);
			try {
				if (localCache.hasUserHead(id)) {
					localCache.updateUserHead(id,imageRequest.data,lastModified);
				} else {
					localCache.insertUserHead(id, "",imageRequest.data, lastModified);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return fetchedBitmap;
	}
	
	/**
	 * 看看缓存是不是现在最新的
	 */
	public void fetchInfo(long userId) {
		// On success, lastModified holds the server time in milliseconds for the staleness test.
		infoRequest = new TimestampPacket(userId);
		ResultCode resultCode = null;
		try {
			resultCode = UILApplication.getInstance().sessionConfig.getClient().send(infoRequest);
		} catch (Exception e1) {
			e1.printStackTrace();
		}
		if (resultCode != ResultCode.SUCCESS) {
			Message message = new Message();
			message.what = -1;
			message.obj = resultCode;
		} else {
			lastModified = infoRequest.getTimestamp().getTime();
			Message message = new Message();
			message.what = 2;
			message.obj = resultCode;
		}
	}
}
