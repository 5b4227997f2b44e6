package com.example.zerocloud.prot.constants;

/**
 * 群成员角色：群主、管理员、普通成员
 */
public enum MemberRole {
	creator, administrator, ordinary
}
