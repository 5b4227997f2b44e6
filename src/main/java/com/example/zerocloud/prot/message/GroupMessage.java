package com.example.zerocloud.prot.message;

import com.example.zerocloud.prot.constants.MessageType;

import java.io.Serializable;
import java.util.Date;

/**
 * 群系统消息（推送或从本地库读出）的公共部分，按类别有各自的子类（create）。
 * 消息附带的数据放在data（明文长度dataLength），各子类从中取出自己的内容。
 * needDeal是“已处理/已读”标记（1表示已处理），getReadState与getState读的都是它。
 * senderId是发出这条消息的用户（上传者、申请人等）。
 */
public class GroupMessage implements Serializable {
	public long messageId;
	public MessageType type;
	public long groupId;
	public String groupName;
	public long userId;
	public String userName;
	public long senderId;
	public Date time;
	public String title;
	public byte[] data;
	public int dataLength;
	public int needDeal;

	public GroupMessage() {
	}

	/**
	 * 按类别新建对应子类的消息，公共字段由调用者填写
	 */
	public static GroupMessage create(MessageType type) {
		GroupMessage m;
		switch (type) {
		case SystemInfo:
			m = new SystemInfoMessage();
			break;
		case IntoGroupApply:
			m = new ApplyInfo();
			break;
		case IntoGroupPass:
			m = new IntoGroupPassMessage();
			break;
		case IntoGroupRefused:
			m = new IntoGroupRefusedMessage();
			break;
		case GroupDissolved:
			m = new GroupDissolvedMessage();
			break;
		case UserExitGroup:
			m = new UserExitGroupMessage();
			break;
		case UserReleaseGroup:
			m = new UserReleaseGroupMessage();
			break;
		case GroupUpLoadFile:
			m = new GroupUploadFileMessage();
			break;
		case GroupFileDelete:
			m = new GroupFileDeleteMessage();
			break;
		case GroupNameChange:
			m = new GroupNameChangeMessage();
			break;
		case GroupExplainChange:
			m = new GroupExplainMessage();
			break;
		case GroupTypeChange:
			m = new GroupTypeChangeMessage();
			break;
		case GroupMessage:
			m = new GroupChatMessage();
			break;
		default:
			m = new GroupMessage();
			break;
		}
		m.type = type;
		return m;
	}

	/** data的明文部分 */
	byte[] plainData() {
		if (data == null)
			return null;
		if (dataLength <= 0 || dataLength >= data.length)
			return data;
		byte[] b = new byte[dataLength];
		System.arraycopy(data, 0, b, 0, dataLength);
		return b;
	}

	/** data按UTF-8解成的文字，没有数据时为"" */
	String dataText() {
		byte[] b = plainData();
		if (b == null)
			return "";
		try {
			return new String(b, "UTF-8");
		} catch (java.io.UnsupportedEncodingException e) {
			return new String(b);
		}
	}

	public MessageType getType() {
		return type;
	}

	public MessageType getMessageType() {
		return type;
	}

	public void setMessageType(MessageType type) {
		this.type = type;
	}

	public long getMessageId() {
		return messageId;
	}

	public void setMessageId(long messageId) {
		this.messageId = messageId;
	}

	public long getGroupId() {
		return groupId;
	}

	public void setGroupId(long groupId) {
		this.groupId = groupId;
	}

	public String getGroupName() {
		return groupName;
	}

	public void setGroupName(String groupName) {
		this.groupName = groupName;
	}

	public long getUserId() {
		return userId;
	}

	public void setUserId(long userId) {
		this.userId = userId;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public long getSenderId() {
		return senderId;
	}

	public Date getTime() {
		return time;
	}

	public Date getMessageTime() {
		return time;
	}

	public void setMessageTime(Date time) {
		this.time = time;
	}

	public void setMessageTitle(String title) {
		this.title = title;
	}

	public void setMessageData(byte[] data) {
		this.data = data;
	}

	public void setMessageDataLen(int dataLength) {
		this.dataLength = dataLength;
	}

	public void setNeedDeal(int needDeal) {
		this.needDeal = needDeal;
	}

	public int getReadState() {
		return needDeal;
	}

	public void setReadState(int state) {
		this.needDeal = state;
	}

	public int getState() {
		return needDeal;
	}

	public void setState(int state) {
		this.needDeal = state;
	}
}
