package com.example.zerocloud.prot.message;

import com.example.zerocloud.prot.model.GroupFile;

import java.util.Date;

/**
 * 群文件上传的通知：上传者是senderId，消息数据是加密的群文件信息，解密后得到groupFile。
 * 推送处理、消息列表与群聊界面（原先称它为FileInfo、ServerEvent）都用这个类。
 */
public class GroupUploadFileMessage extends GroupMessage {
	public GroupFile groupFile;

	public void setFileData(byte[] data) {
		this.data = data;
	}

	public void setGroupFile(GroupFile groupFile) {
		this.groupFile = groupFile;
	}

	public GroupFile getGroupFile() {
		return groupFile;
	}

	public void setUploaderId(long uploaderId) {
		this.senderId = uploaderId;
	}

	/** 文件名的UTF-8字节，未解密出文件时为空 */
	public byte[] getFileName() {
		if (groupFile == null || groupFile.name == null)
			return new byte[0];
		try {
			return groupFile.name.getBytes("UTF-8");
		} catch (java.io.UnsupportedEncodingException e) {
			return groupFile.name.getBytes();
		}
	}

	public Date getDate() {
		return time;
	}
}
