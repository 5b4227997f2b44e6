package com.example.zerocloud.prot.constants;

/**
 * 客户端处于前台还是后台，协议中按序号发送
 */
public enum ChatTarget {
	reception, backstage
}
