package com.example.zerocloud.prot.model;

import com.example.zerocloud.prot.entity.ServerInfo;

import java.io.Serializable;

/**
 * 用户在一台数据服务器上的存储分区。分区以服务器编号标识，所以id、partId、serverId与server.id
 * 是同一个值（调用处用到这几个名字）。
 */
public class FilePart implements Serializable {
	public long id;
	public long partId;
	public long serverId;
	/** 分区大小 */
	public long size;
	/** 分区所在的服务器已知（可显示该服务器的图标） */
	public boolean cached;
	public ServerInfo server;

	public FilePart() {
	}

	public FilePart(ServerInfo server, long size) {
		this.server = server;
		this.id = this.partId = this.serverId = server.id;
		this.size = size;
		this.cached = true;
	}
}
