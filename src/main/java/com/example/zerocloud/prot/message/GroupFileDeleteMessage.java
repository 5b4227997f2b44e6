package com.example.zerocloud.prot.message;

import com.example.zerocloud.prot.model.GroupFile;

/**
 * 群文件删除的通知：被删文件的编号与名字，解密消息数据后由setGroupFile填写
 */
public class GroupFileDeleteMessage extends GroupMessage {
	public long fileId;
	public String fileName;
	public GroupFile groupFile;

	public void setGroupFile(GroupFile groupFile) {
		this.groupFile = groupFile;
		if (groupFile != null) {
			fileId = groupFile.fileId;
			fileName = groupFile.name != null ? groupFile.name : groupFile.fileName;
		}
	}

	public long getFileId() {
		return fileId;
	}

	/** 文件名的UTF-8字节 */
	public byte[] getFileName() {
		if (fileName == null)
			return new byte[0];
		try {
			return fileName.getBytes("UTF-8");
		} catch (java.io.UnsupportedEncodingException e) {
			return fileName.getBytes();
		}
	}
}
