package com.example.zerocloud.prot.enums;

/**
 * 客户端平台，按序号发送
 */
public enum ClientPlatform {
	Android
}
