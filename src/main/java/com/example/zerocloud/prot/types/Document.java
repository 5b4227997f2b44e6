package com.example.zerocloud.prot.types;

/**
 * 联系人条目的类别
 */
public enum Document {
	HOME, WORK, OTHER
}
