package com.example.zerocloud.prot.group;

/**
 * 群类型，序号与选择界面和群类型名称表（亲人朋友、校友同学、工作同事、兴趣爱好、生活休闲、娱乐游戏）一致，
 * 协议中按序号发送。
 */
public enum GroupType {
	friend, student, work, hobby, life, game;

	public static GroupType fromValue(int value) {
		return values()[value];
	}

	public static GroupType fromIndex(int index) {
		return values()[index];
	}
}
