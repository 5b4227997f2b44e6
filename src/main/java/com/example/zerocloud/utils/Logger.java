package com.example.zerocloud.utils;

/**
 * 日志记录(当前不输出任何内容)
 */
public class Logger {
	
	/**
	 * 状态信息,详细信息
	 */
	public static void logVerbose(String tag, String content){
	}
	
    /**
     * 状态信息
     */
	public static void logInfo(String tag, String content) {
	}
	
	/**
	 * 调试信息
	 */
	public static void logDebug(String tag, String content){
	}
	
	/**
	 * 警告
	 */
	public static void logWarn(String tag, String content){
	}
	
	/**
	 * 错误
	 */
	public static void logError(String tag, String content, Throwable tr){
	}
}
