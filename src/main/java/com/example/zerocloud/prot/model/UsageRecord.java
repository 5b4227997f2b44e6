package com.example.zerocloud.prot.model;

import java.util.Date;

/**
 * 服务器返回的一条记录。FileListPacket填id、ownerId、itemId、time与加密的data（带明文长度）；
 * 空间统计（TotalsResponse）逐台服务器填usedSpace与totalSpace。
 */
public class UsageRecord {
	public long id;
	public long ownerId;
	public long itemId;
	public Date time;
	public byte[] data;
	public int dataLength;
	public long usedSpace;
	public long totalSpace;
}
