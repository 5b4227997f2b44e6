package com.example.zerocloud.prot.message;

/**
 * 群名称修改的通知，消息数据是新名字（UTF-8）
 */
public class GroupNameChangeMessage extends GroupMessage {

	public String getName() {
		return dataText();
	}
}
