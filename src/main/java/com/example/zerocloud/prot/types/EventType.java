package com.example.zerocloud.prot.types;

/**
 * 联系人纪念日的类别
 */
public enum EventType {
	BIRTHDAY, ANNIVERSARY, OTHER
}
