package com.example.zerocloud.prot.constants;

/**
 * 加群验证方式，序号与设置界面的选项顺序一致：管理员验证、回答问题并由管理员验证、不允许任何人加入。
 * 协议中按序号发送。
 */
public enum MemberPermission {
	administrator, answerAdministrator, notAllowAnyone;

	public static MemberPermission fromValue(int value) {
		return values()[value];
	}
}
