package com.example.zerocloud.prot.message;

/**
 * 群聊消息的推送：加密的内容、加密所用群密钥的编号与内容类别
 */
public class GroupChatMessage extends GroupMessage {
	public byte[] content;
	public long keyId;
	public String contentType;

	public byte[] getContent() {
		return content;
	}

	public long getKeyId() {
		return keyId;
	}

	public String getContentType() {
		return contentType;
	}
}
