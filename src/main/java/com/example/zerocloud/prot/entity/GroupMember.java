package com.example.zerocloud.prot.entity;

import com.example.zerocloud.prot.constants.MemberRole;

import java.io.Serializable;

/**
 * 群成员。成员以用户编号标识：userId、memberId与id是同一个值（三个都要填）；
 * 群名片（昵称）用getName/getNickname读、setName写；头像按用户编号取。
 */
public class GroupMember implements Serializable {
	public long userId;
	public long memberId;
	public long id;
	public long groupId;
	public String name;
	public MemberRole role = MemberRole.ordinary;

	public GroupMember() {
	}

	public long getUserId() {
		return userId;
	}

	public long getAccountId() {
		return userId;
	}

	public long getAvatar() {
		return userId;
	}

	public String getName() {
		return name;
	}

	public String getNickname() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public MemberRole getRole() {
		return role;
	}

	public void setRole(MemberRole role) {
		this.role = role;
	}
}
