package com.example.zerocloud.prot.types;

/**
 * 联系人电话的类别
 */
public enum PhoneType {
	MOBILE, HOME, WORK, FAX_HOME, FAX_WORK, OTHER
}
