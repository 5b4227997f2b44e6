package com.example.zerocloud.prot.types;

/**
 * 头像尺寸：原图、大图。协议中按序号发送。
 */
public enum ImageSize {
	Original, Big
}
