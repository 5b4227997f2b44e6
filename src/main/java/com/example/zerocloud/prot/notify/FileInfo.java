/*
 * Plain holder for a remote file record that is also reused for group and system message records.
 * Each constructor fills its own subset of fields and leaves the rest at 0 or null, so getters for
 * fields a given constructor skipped return those defaults. The message getters in the region
 * below read the same fields under message names, with no copying or conversion except in
 * getExtraData.
 */
package com.example.zerocloud.prot.notify;

import com.example.zerocloud.prot.constants.MessageType;

import java.util.Date;

public class FileInfo {

	private long fileId;// 文件编号
	private String name;// 名称
	private long parentId;// 父文件夹ID
	private MessageType key;// 类别
	private Date modified;// 最后修改时间
	private byte hash[];// 哈希值
	private byte[] data;
	private long timestamp;
	private long size;
	private long revision;
	private int mode;
	private int state;
	private String title;
	private int version;
	private int count;

	private String path;// 路径

	private int flags;

	
	public long getFileId() {
		return fileId;
	}

	
	/**
	 * Leaves every field at its default. Only fileId, parentId, key, modified, hash, version,
	 * size, revision and state have setters, so name, path, data, flags, timestamp, mode, title
	 * and count stay empty on an object built this way.
	 */
	public FileInfo() {
	}

	/**
	 * 创建FileInfo对象
	 */
	public FileInfo(long fileId, String name, String path, long parentId,
			MessageType key, Date modified, byte[] hash, int version,
			byte[] data, int flags, long timestamp, long size, long revision,
			int mode, int state) {
		// Of all the fields, only title and count are left at their defaults by this form.
		this.fileId = fileId;
		this.name = name;
		this.path = path;
		this.parentId = parentId;
		this.key = key;
		this.modified = modified;
		this.hash = hash;
		this.version = version;
		this.data = data;
		this.flags = flags;
		this.timestamp = timestamp;
		this.size = size;
		this.revision = revision;
		this.mode = mode;
		this.state = state;
	}

	/**
	 * 创建带标题和计数的FileInfo对象
	 */
	public FileInfo(String title, long fileId, String name, String path,
			long parentId, MessageType key, Date modified, byte[] hash,
			int version, long size, long revision, int count) {
		// This form leaves data, flags, timestamp, mode and state at 0 or null, so a message built
		// this way has display-time flag 0 and getExtraData returns null.
		this.title = title;
		this.size = size;
		this.fileId = fileId;
		this.name = name;
		this.path = path;
		this.parentId = parentId;
		this.key = key;
		this.modified = modified;
		this.hash = hash;
		this.version = version;
		this.revision = revision;
		this.count = count;
	}

	/**
	 * 创建带状态的FileInfo对象
	 */
	public FileInfo(long fileId, String name, String path, long parentId,
			MessageType key, Date modified, byte[] hash, int version,
			long size, long revision, int state) {
		// This form leaves data, flags, timestamp, mode, title and count at 0 or null.
		this.size = size;
		this.fileId = fileId;
		this.name = name;
		this.path = path;
		this.parentId = parentId;
		this.key = key;
		this.modified = modified;
		this.hash = hash;
		this.version = version;
		this.revision = revision;
		this.state = state;
	}

	/**
	 * 设置文件ID
	 */
	public void setFileId(long fileId) {
		this.fileId = fileId;
	}

	/**
	 * 获取名称
	 */
	public String getName() {
		return name;
	}

	public String getPath() {
		return path;
	}

	/**
	 * 获取父结点ID
	 */
	public long getParentId() {
		return parentId;
	}

	/**
	 * 设置父文件夹ID
	 */
	public void setParentId(long parentId) {
		this.parentId = parentId;
	}

	/**
	 * 获取类别
	 */
	public MessageType getKey() {
		return key;
	}

	public void setKey(MessageType key) {
		this.key = key;
	}

	/**
	 * 获取最后修改日期
	 */
	public Date getModified() {
		return modified;
	}

	public void setModified(Date d) {
		modified = d;
	}

	public byte[] getHash() {
		return hash;
	}

	/**
	 * 设置哈希值
	 */
	public void setHash(byte[] hash) {
		this.hash = hash;
	}

	/**
	 * 获取版本
	 */
	public int getVersion() {
		return version;
	}

	/**
	 * 设置版本
	 */
	public void setVersion(int version) {
		this.version = version;
	}

	/**
	 * 获取数据
	 */
	public byte[] getData() {
		return data;
	}

	/**
	 * 获取标志
	 */
	public int getFlags() {
		return flags;
	}

	/**
	 * 获取时间戳
	 */
	public long getTimestamp() {
		return timestamp;
	}

	/**
	 * 获取大小
	 */
	public long getSize() {
		return size;
	}

	/**
	 * 设置大小
	 */
	public void setSize(long size) {
		this.size = size;
	}

	public int getCount() {
		return count;
	}

	/**
	 * 获取模式
	 */
	public int getMode() {
		return mode;
	}

	/**
	 * 获取修订号
	 */
	public long getRevision() {
		return revision;
	}

	/**
	 * 设置修订号
	 */
	public void setRevision(long revision) {
		this.revision = revision;
	}

	/**
	 * 获取状态
	 */
	public int getState() {
		return state;
	}

	/**
	 * 设置状态
	 */
	public void setState(int state) {
		this.state = state;
	}

	/**
	 * 获取标题
	 */
	public String getTitle() {
		return title;
	}

	// region 消息记录的读法
	// 群消息与系统消息也存成FileInfo，构造函数的参数按位置落到上面的字段：
	// fileId=用户编号，name=用户名，path=群名，parentId=群编号，key=消息类别，modified=消息时间，
	// hash=消息数据，version=消息数据长度，size=消息编号，revision=消息发送者编号，title=消息标题，
	// count=已处理标记，state=显示时间标记；群文件消息另有data=文件名，flags=文件名长度，
	// timestamp=群文件编号，mode=已下载标记。下面的读法按这个对应关系取值。

	public long getUserId() {
		return fileId;
	}

	public String getUserName() {
		return name;
	}

	public String getGroupName() {
		return path;
	}

	public long getGroupId() {
		return parentId;
	}

	public MessageType getMessageType() {
		return key;
	}

	public Date getMessageTime() {
		return modified;
	}

	public byte[] getMessageData() {
		return hash;
	}

	public int getMessageDataLen() {
		return version;
	}

	public long getMessageId() {
		return size;
	}

	public long getMessageUserId() {
		return revision;
	}

	public String getMessageTitle() {
		return title;
	}

	public int getNeedDeal() {
		return count;
	}

	public int getMessageDisplayTime() {
		return state;
	}

	public byte[] getGroupFileName() {
		return data;
	}

	public int getGroupFileNameLen() {
		return flags;
	}

	public long getGroupFileId() {
		return timestamp;
	}

	public int getGroupFileHasDown() {
		return mode;
	}

	/**
	 * 系统消息的附加信息；记录中没有附加数据时为null
	 */
	public String getExtraData() {
		// Reads the same field that getGroupFileName returns as raw bytes and decodes it as UTF-8.
		// The Java platform must support UTF-8, so the platform-charset fallback is not reached in
		// practice.
		if (data == null)
			return null;
		try {
			return new String(data, "UTF-8");
		} catch (java.io.UnsupportedEncodingException e) {
			return new String(data);
		}
	}

	// endregion
}
