/*
 * Accumulates the summed block shares of a space's files for one server; size starts at zero and
 * only grows through addSize.
 */
package com.example.zerocloud.ui.graphical;

import com.example.zerocloud.prot.entity.ServerInfo;

/**
 * Item，保存实例对象所占云盘空间大小
 * 
 */
public class UsageItem {
	ServerInfo entry;
	
	public long size = 0L;
	
	public UsageItem() {}
	
	public void setEntry(ServerInfo rangeInfo) {
		entry = rangeInfo;
	}
	
	public ServerInfo getEntry() {
		return entry;
	}
	
	public void addSize(long l) {
		size += l;
	}
}
