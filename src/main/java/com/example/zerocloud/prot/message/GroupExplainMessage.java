package com.example.zerocloud.prot.message;

/**
 * 群介绍修改的通知，消息数据是新的介绍（UTF-8）
 */
public class GroupExplainMessage extends GroupMessage {

	public byte[] getContent() {
		byte[] b = plainData();
		return b == null ? new byte[0] : b;
	}
}
