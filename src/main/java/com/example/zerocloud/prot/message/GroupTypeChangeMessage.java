package com.example.zerocloud.prot.message;

import com.example.zerocloud.prot.group.GroupType;

/**
 * 群类型修改的通知，消息数据的第一个字节是新类型的序号
 */
public class GroupTypeChangeMessage extends GroupMessage {

	public GroupType getGroupType() {
		byte[] b = plainData();
		return GroupType.fromValue(b == null || b.length == 0 ? 0 : b[0] & 0xFF);
	}
}
