package com.example.zerocloud.prot.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 推送分组：名字与若干编号范围
 */
public class Block implements Serializable {
	public long id;
	public String name;
	public List<KeyValuePair> items = new ArrayList<KeyValuePair>();
	private boolean checked;

	public long getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public List<KeyValuePair> getItems() {
		return items;
	}

	public List<KeyValuePair> getRanges() {
		return items;
	}

	public List<KeyValuePair> getChildren() {
		return items;
	}

	public boolean isChecked() {
		return checked;
	}

	public void setChecked(boolean checked) {
		this.checked = checked;
	}
}
