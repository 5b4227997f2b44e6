package com.example.zerocloud.prot.message;

/**
 * 入群申请：申请人是userId/userName，消息数据是申请理由（UTF-8），回复申请时以消息编号指明是哪一条
 */
public class ApplyInfo extends GroupMessage {

	public void setApplyData(byte[] data) {
		this.data = data;
	}

	public void setApplyDataLen(int dataLength) {
		this.dataLength = dataLength;
	}

	/** 申请理由，没有时为null */
	public byte[] getReason() {
		return plainData();
	}

	/** 头像按申请人的编号取 */
	public long getHeadUrl() {
		return userId;
	}

	public long getRequestId() {
		return messageId;
	}
}
