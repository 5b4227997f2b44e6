/*
 * Runs queued BackgroundTasks one at a time on a single worker thread, in the order they were
 * added. addTask and removeTask lock the list, so other threads can enqueue while run takes the
 * head. start sets running before the loop begins, and stopRunning ends the loop after the current
 * task.
 */
package com.example.zerocloud.ui;

import java.util.ArrayList;
import java.util.List;

/**
 * 请求任务消息队列
 * 
 */
public class TaskQueueThread extends Thread {
	private List<BackgroundTask> taskList = null;
	private boolean running = false;

	/**
	 * 构造器
	 */
	public TaskQueueThread() {
		taskList = new ArrayList<BackgroundTask>();
	}

	/**
	 * 是否启动
	 */
	public boolean isRunning() {
		return running;
	}
	
	/**
	 * 添加任务
	 */
	public void addTask(BackgroundTask task) {
		synchronized (taskList) {
			taskList.add(task);
		}
	}

	/**
	 * 移除任务
	 */
	public void removeTask(BackgroundTask task) {
		synchronized (taskList) {
			taskList.remove(task);
		}
	}

	/**
	 * 停止队列
	 * 
	 */
	public void stopRunning() {
		running = false;
	}

	/**
	 * 启动队列
	 * 
	 */
	public synchronized void start() {
		running = true;
		super.start();
	}

	/**
	 * 重写多线程方法
	 * 
	 */
	public void run() {
		while (running) {
			try {
				BackgroundTask task = null;
				synchronized (taskList) {
					if (taskList.size() > 0) {
						task = taskList.get(0);
						removeTask(task);
					} else {
						// With an empty queue, continue still runs the finally block, so the loop
						// polls about every millisecond.
						continue;
					}
				}
				try {
					// Runs outside the lock so tasks can be added meanwhile; exceptions are caught
					// so one failing task does not end the thread.
					task.execute();
				} catch (Exception e1) {
					e1.printStackTrace();
				}
			} finally {
				try {
					Thread.sleep(1);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
		}
	}
}
