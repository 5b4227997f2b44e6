package com.example.zerocloud.prot.constants;

/**
 * 查询消息或文件时的排序字段
 */
public enum MessageFields {
	fileOrder, startTime
}
