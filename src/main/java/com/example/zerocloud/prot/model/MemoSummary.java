package com.example.zerocloud.prot.model;

import java.util.Date;

/**
 * 文件列表（MemberListPacket）中的一项：加密的名字（header）与加密的文件信息（body），
 * 两段各带明文长度。FileEntry2.toFile把它解成文件。
 */
public class MemoSummary {
	public long id;
	public Date time;
	public long refId;
	public byte[] header;
	public int headerLength;
	public byte[] body;
	public int bodyLength;
}
