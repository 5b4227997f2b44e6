package com.example.zerocloud.prot.group;

import com.example.zerocloud.prot.constants.MessageType;
import com.example.zerocloud.prot.model.GroupFile;

import java.util.Date;

/**
 * 群聊界面中的一条消息：文字消息（content）或群文件消息（file）。
 * 调用处用不同的名字读写同一个值：userId即senderId，userName即senderName；setDate/setTime与getSendTime/getTime
 * 是发送时间；setSize写的是服务器分配的消息编号（与setMessageId相同）；displayTime/showTime/showTimeFlag
 * 是“显示时间标记”（1表示在这条消息上方显示时间）。
 */
public class ChatMessage {
	public byte[] content;
	public Date time;
	public long messageId;
	public int status;
	public long senderId;
	public String senderName;
	public long groupId;
	public int showTimeFlag;
	public MessageType type = MessageType.GroupMessage;
	public GroupFile file;
	/** 所在群的名字 */
	public String path;

	public ChatMessage() {
	}

	public byte[] getContent() {
		return content;
	}

	public void setContent(byte[] content) {
		this.content = content;
	}

	public long getMessageId() {
		return messageId;
	}

	public void setMessageId(long messageId) {
		this.messageId = messageId;
	}

	public void setSize(long messageId) {
		this.messageId = messageId;
	}

	public long getSenderId() {
		return senderId;
	}

	public void setUserId(long userId) {
		this.senderId = userId;
	}

	public String getSenderName() {
		return senderName;
	}

	public void setUserName(String userName) {
		this.senderName = userName;
	}

	public Date getTime() {
		return time;
	}

	public Date getSendTime() {
		return time;
	}

	public void setTime(Date time) {
		this.time = time;
	}

	public void setDate(Date time) {
		this.time = time;
	}

	public MessageType getType() {
		return type;
	}

	public void setMessageType(MessageType type) {
		this.type = type;
	}

	public GroupFile getFile() {
		return file;
	}

	public GroupFile getGroupFile() {
		return file;
	}

	public GroupFile getTransferTask() {
		return file;
	}

	public void setFile(GroupFile file) {
		this.file = file;
	}

	public void setGroupId(long groupId) {
		this.groupId = groupId;
	}

	public void setPath(String path) {
		this.path = path;
	}

	public int getDisplayTime() {
		return showTimeFlag;
	}

	public int getShowTimeFlag() {
		return showTimeFlag;
	}

	public void setDisplayTime(int flag) {
		this.showTimeFlag = flag;
	}

	public void setShowTime(int flag) {
		this.showTimeFlag = flag;
	}

	public void setShowTimeFlag(int flag) {
		this.showTimeFlag = flag;
	}
}
