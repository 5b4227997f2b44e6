package com.example.zerocloud.prot.constants;

/**
 * 群在列表中的来源：自己创建的、加入的、自定义项
 */
public enum GroupKind {
	mCreate, mJoin, mCustom
}
