package com.example.zerocloud.prot.error;

import com.example.zerocloud.prot.result.ResultCode;

/**
 * The outcomes a rejected upload is marked with (ShareItem.count holds the value, which is the
 * code of the matching ResultCode).
 */
public enum ErrorCode {
	SUCCESS(ResultCode.SUCCESS), FILE_NOT_EXIST(ResultCode.FILE_NOT_EXIST), LACK_OF_SPACE(ResultCode.LACK_OF_SPACE),
	TARGET_FOLDER_NOT_EXIST(ResultCode.NO_FOLDER);

	private final int value;

	ErrorCode(ResultCode code) {
		this.value = code.getCode();
	}

	public int getValue() {
		return value;
	}
}
