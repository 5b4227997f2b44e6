package com.example.zerocloud.prot.model;

import com.example.zerocloud.application.UILApplication;
import com.example.zerocloud.prot.entity.ServerInfo;

import java.io.Serializable;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/**
 * 文件存放在一个分区上的那一块：分区加上数据服务器建文件时返回的句柄。
 * 调用处用不同的名字读同一个值：id、fileId、blockId都是句柄；part、entry、info都是分区；
 * index与serverId是分区（即服务器）编号。
 */
public class FileBlock implements Serializable {
	public long id;
	public long fileId;
	public long blockId;
	public long index;
	public long serverId;
	/** 块在数据服务器上的名字：分区编号的十进制文本 */
	public String name;
	public ServerInfo server;
	public FilePart part;
	public FilePart entry;
	public FilePart info;
	/** 块的大小（群文件的块描述中给出） */
	public long size;
	/** 从服务器取得的块描述 */
	public byte[] data;

	/**
	 * 上传时建立：分区与建文件得到的句柄
	 */
	public FileBlock(FilePart part, long handle) {
		setPart(part);
		setHandle(handle);
	}

	/**
	 * 由块描述建立。描述的格式与文件信息中每个分区的记录相同：小端的分区编号（8字节）与句柄（8字节）。
	 * 分区由会话按编号查找。
	 */
	public FileBlock(byte[] data, long size) {
		this.data = data;
		this.size = size;
		if (data != null && data.length >= 16) {
			ByteBuffer bb = ByteBuffer.wrap(data).order(ByteOrder.LITTLE_ENDIAN);
			long partId = bb.getLong();
			long handle = bb.getLong();
			FilePart p = null;
			try {
				p = UILApplication.getInstance().sessionConfig.getFilePart(partId);
			} catch (Exception e) {
				e.printStackTrace();
			}
			setPart(p != null ? p : unknownPart(partId));
			setHandle(handle);
		}
	}

	/**
	 * 会话中没有该分区时的占位：只有编号，取不到数据服务器的客户端，传输因此失败。
	 */
	static FilePart unknownPart(long partId) {
		ServerInfo s = new ServerInfo();
		s.setId(partId);
		s.name = String.valueOf(partId);
		FilePart p = new FilePart();
		p.id = p.partId = p.serverId = partId;
		p.server = s;
		return p;
	}

	private void setPart(FilePart p) {
		part = entry = info = p;
		server = p.server;
		index = serverId = p.partId;
		name = String.valueOf(p.partId);
	}

	private void setHandle(long handle) {
		id = fileId = blockId = handle;
	}
}
