package com.example.zerocloud.prot.message;

import java.util.Date;

/**
 * 系统通知：标题（title）、内容（没有单独设置时取自消息数据）与附加信息
 */
public class SystemInfoMessage extends GroupMessage {
	public String content;
	public String extra;

	public String getContent() {
		return content != null ? content : dataText();
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getTitle() {
		return title;
	}

	public String getInfoTitle() {
		return title;
	}

	public void setInfoTitle(String title) {
		this.title = title;
	}

	public String getExtra() {
		return extra == null ? "" : extra;
	}

	public void setExtraData(String extra) {
		this.extra = extra;
	}

	public Date getDate() {
		return time;
	}

	public String getSenderName() {
		return userName;
	}

	public void setSenderId(long senderId) {
		this.senderId = senderId;
	}
}
