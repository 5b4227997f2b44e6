package com.example.zerocloud.prot.entity;

import java.io.Serializable;

/**
 * 数据服务器（云盘）的信息，由服务器列表填写。每个用户在一台数据服务器上有一个存储分区，
 * 分区与服务器用同一个编号。
 */
public class ServerInfo implements Serializable {

	/**
	 * 服务器的一个地址
	 */
	public static class Address implements Serializable {
		public String host;
		public int port;

		public Address() {
		}

		public Address(String host, int port) {
			this.host = host;
			this.port = port;
		}

		@Override
		public String toString() {
			return host + ":" + port;
		}
	}

	/** 服务器编号；serverId与id相同（调用处两个名字都用），用setId同时设置 */
	public long id;
	public long serverId;
	public String name;
	/** 服务器的所有地址，连接时用第一个 */
	public Address[] addresses;
	/** 当前使用的地址（addresses中的第一个） */
	public Address address;
	/** 等级，用作界面中等级名称的下标 */
	public int level;
	/** 空间大小（字节） */
	public long space;
	/** 0表示暂不可用 */
	public int status;
	public long priority;
	/** 最近一次测速的延迟（毫秒） */
	public long delay;
	/** 是否已通过认证（未认证时先去认证） */
	public boolean authorized;
	public boolean selected;
	public boolean available;
	public boolean hidden;
	public boolean isPublic;
	public boolean icon;

	public ServerInfo() {
	}

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
		this.serverId = id;
	}

	public String getName() {
		return name;
	}

	public String getDisplayName() {
		return name;
	}

	public Address getAddress() {
		if (address == null && addresses != null && addresses.length > 0)
			address = addresses[0];
		return address;
	}

	public long getDelay() {
		return delay;
	}

	public int getLevel() {
		return level;
	}

	public long getSpace() {
		return space;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public void setPriority(long priority) {
		this.priority = priority;
	}

	public boolean isAuthorized() {
		return authorized;
	}

	public boolean isSelected() {
		return selected;
	}

	public void setSelected(boolean selected) {
		this.selected = selected;
	}

	/** 列表中显示为选中 */
	public boolean isChecked() {
		return selected;
	}

	public boolean hasIcon() {
		return icon;
	}
}
