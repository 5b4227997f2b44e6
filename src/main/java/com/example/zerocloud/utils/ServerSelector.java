/*
 * Pings servers in parallel, keeps the two fastest, and asks the session to select them, reporting
 * the outcome to a caller Handler. startChecks starts one TimeoutThread per server, and its
 * ServerTimeoutCallback pings and posts what 0 to resultHandler. When pendingCount reaches zero,
 * resultHandler calls sortServers and then startCheckThread. The CheckRunnable that thread runs
 * reports back, and the callback then gets 99 or -1. getInstance returns one shared instance.
 */
package com.example.zerocloud.utils;

import android.os.Handler;
import android.os.Message;

import com.example.zerocloud.prot.entity.ServerInfo;

import java.text.Collator;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

/**
 * 选择服务器(服务器的延迟)
 */
public class ServerSelector {
	
	/**
	 * 服务器检测是否已结束
	 */
	public boolean finished = false;
	/**
	 * 待验证服务器信息
	 */
	List<ServerInfo> servers;
	/**
	 * 排序之后的服务器信息
	 */
	List<ServerInfo> sortedServers;
	/**
	 * 尚未返回的回调数量,判断所有回调返回
	 */
	int pendingCount;
	DelayComparator delayComparator;
	NameComparator nameComparator;
	static ServerSelector instance;

	/**
	 * Built with the object, so it is bound to the looper of the thread that first calls
	 * getInstance, and all counting happens on that thread.
	 */
	Handler resultHandler = new ResultHandler(this);
	Handler callback;
	
	public static synchronized ServerSelector getInstance() {
		if (instance == null) {
			instance = new ServerSelector();
		}
		return instance;
	}
	
	/**
	 * 开始检测服务器的延时
	 * 
	 * @param servers  服务器列表
	 */
	public void startChecks(List<ServerInfo> servers,Handler callback) {
		this.servers = servers;
		this.callback = callback;
		// Set before any thread starts, so every what 0 message, including those from timeouts,
		// counts down from the full total.
		pendingCount = servers.size();
		
		for (ServerInfo server : servers) {
			TimeoutThread thread = new TimeoutThread(3000, new TimeoutException("超时"),
					new ServerTimeoutCallback(this, server));
			try {
				thread.start();
				thread.markFinished();
			} catch (TimeoutException e) {
				// A timed-out server still counts as reported, so pendingCount can still reach
				// zero.
				Message message = new Message();
				message.what = 0;
				resultHandler.sendMessage(message);
				Logger.logWarn("server", "timeout-"+server.getName());
			}
		}
	}
	
	// 对服务器集合进行排序
	final void sortServers() {
		if (delayComparator == null) {
			delayComparator = new DelayComparator();
		}

		// Sorts the caller's list in place, fastest first.
		Collections.sort(servers, delayComparator);
		if (sortedServers == null) {
			sortedServers = new ArrayList<ServerInfo>();
		} else {
			sortedServers.clear();
		}
		for (ServerInfo server: servers) {
			Logger.logWarn("type", server.getName()+":"+server.getDelay());
		}
		// Example: delays A 120, B 40, C 80 sort to B, C, A; B and C are copied and then ordered
		// by name. With fewer than two servers, all are copied and the name sort is skipped.
		for (ServerInfo server : servers) {
			sortedServers.add(server);
			if (sortedServers.size() == 2) {
				if (nameComparator == null) {
					nameComparator = new NameComparator();
				}
				Collections.sort(sortedServers, nameComparator);
				Logger.logWarn("sort", "complete");
				break;
			}
		}
	}
	
	final void startCheckThread() {
		Thread thread = new Thread(new CheckRunnable(this));
		thread.start();
	}
	
	public class DelayComparator implements Comparator {

		@Override
		public int compare(Object obj1, Object obj2) {
			ServerInfo info1 = (ServerInfo) obj1;
			ServerInfo info2 = (ServerInfo) obj2;
			return compareDelays(info1, info2);
		}
		
		public int compareDelays(ServerInfo info1, ServerInfo info2) {
			long delayFirst = info1.getDelay();
			long delaySecond = info2.getDelay();
			if (delayFirst < delaySecond) {
				return -1;
			}
			if (delayFirst == delaySecond) {
				return 0;
			}
			return 1;
		}
	}

	public class NameComparator implements Comparator{

		@Override
		public int compare(Object obj1, Object obj2) {
			ServerInfo info1 = (ServerInfo) obj1;
			ServerInfo info2 = (ServerInfo) obj2;
			return compareNames(info1, info2);
		}

		public int compareNames(ServerInfo info1, ServerInfo info2) {
			String name1 = info1.getName();
			String name2 = info2.getName();
			// Uses the Chinese locale's collation rules for the names, and the result is reduced
			// to -1, 0 or 1.
			Comparator c = Collator.getInstance(Locale.CHINA);
			int value = c.compare(name1, name2);
			if (value < 0) {
				return -1;
			}
			if (value > 0) {
				return 1;
			}
			return 0;
		}
	}
}
