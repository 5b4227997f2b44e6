package com.example.zerocloud.prot.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 一条已发送的推送通知：标题、内容、时间、接收的分组，以及接收总数与已读数
 */
public class DatedItem implements Serializable {
	public String title;
	public String content;
	public Date time;
	public int total;
	public int read;
	public List<Block> receivers = new ArrayList<Block>();

	public String getTitle() {
		return title;
	}

	public String getContent() {
		return content;
	}

	public Date getTime() {
		return time;
	}

	public int getTotal() {
		return total;
	}

	public int getRead() {
		return read;
	}

	public List<Block> getReceivers() {
		return receivers;
	}

	public List<Block> getGroups() {
		return receivers;
	}
}
