package com.example.zerocloud.prot.entity;

/**
 * 只有名字的记录：地区、学校
 */
public class NamedRecord {
	public String name;

	public NamedRecord(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}
}
