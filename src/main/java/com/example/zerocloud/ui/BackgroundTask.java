package com.example.zerocloud.ui;

/**
 * 后台任务，由 TaskQueueThread 依次执行
 */
public interface BackgroundTask {

	/**
	 * 执行任务
	 */
	void execute();
}
