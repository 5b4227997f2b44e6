package com.example.zerocloud.prot.model;

import java.io.Serializable;

/**
 * 一段编号范围[start, end]，两端都包含
 */
public class KeyValuePair implements Serializable {
	private long start;
	private long end;
	/** 为true时列表中显示删除按钮 */
	public boolean editable = true;
	private boolean checked;

	public KeyValuePair(long start, long end) {
		this.start = start;
		this.end = end;
	}

	public long getKey() {
		return start;
	}

	public long getValue() {
		return end;
	}

	public long getStart() {
		return start;
	}

	public long getBegin() {
		return start;
	}

	public long getEnd() {
		return end;
	}

	public boolean isEditable() {
		return editable;
	}

	public void setChecked(boolean checked) {
		this.checked = checked;
	}
}
