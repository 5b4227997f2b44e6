package com.example.zerocloud.prot.task;

/**
 * 传输任务的状态
 */
public enum TaskState {
	None, Running, Completed, Failed, Canceled
}
