package com.example.zerocloud.utils;

/**
 * 超时异常，由 TimeoutThread 在超时后抛出（非受检异常）
 */
public class TimeoutException extends RuntimeException {

	private static final long serialVersionUID = 1L;

	public TimeoutException(String message) {
		super(message);
	}
}
