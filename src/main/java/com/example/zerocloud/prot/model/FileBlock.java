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

	/**
	 * 由分区与建文件得到的句柄建立；分区为空（会话中没有该服务器）时只记下句柄
	 */
	public FileBlock(FilePart part, long handle) {
		if (part != null)
			setPart(part);
		setHandle(handle);
	}

	/**
	 * 由群文件信息中的一项建立（群聊记录里的块列表）：data是会话fetchBlock给出的块描述，
	 * 前8字节为小端的分区编号；第二个参数是该项的另一个值，即块在分区上的句柄。
	 * 分区由会话按编号查找。
	 */
	public FileBlock(byte[] data, long handle) {
		if (data != null && data.length >= 8) {
			long partId = ByteBuffer.wrap(data).order(ByteOrder.LITTLE_ENDIAN).getLong();
			FilePart p = null;
			try {
				p = UILApplication.getInstance().sessionConfig.getFilePart(partId);
			} catch (Exception e) {
				e.printStackTrace();
			}
			setPart(p != null ? p : unknownPart(partId));
		}
		setHandle(handle);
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
