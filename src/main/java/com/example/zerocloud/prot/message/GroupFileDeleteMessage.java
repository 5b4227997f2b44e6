package com.example.zerocloud.prot.message;

import com.example.zerocloud.prot.model.GroupFile;

/**
 * 群文件删除的通知：被删文件的编号与名字，解密消息数据（会话的decryptGroupData）后由setGroupFile填写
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

	/**
	 * 未解密时取消息数据开头的文件编号（小端8字节，群文件数据以明文的文件编号开头）
	 */
	public long getFileId() {
		if (fileId == 0) {
			byte[] b = plainData();
			if (b != null && b.length >= 8)
				return java.nio.ByteBuffer.wrap(b).order(java.nio.ByteOrder.LITTLE_ENDIAN).getLong();
		}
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
