package com.example.zerocloud.prot.entity;

import com.example.zerocloud.prot.constants.GroupKind;
import com.example.zerocloud.prot.constants.MemberPermission;
import com.example.zerocloud.prot.group.GroupType;

import java.io.Serializable;

/**
 * 群的资料。调用处用不同的名字读同一个值：id/groupId（用setGroupId同时设置）；name/groupName（setName同时设置）；
 * 群介绍用getContent/getDescription读、setIntro/setDescription写（两个字段一起写）；mode是加群验证方式（getJoinPermission/setPermission）。
 * 建群请求（ConnectPacket）还读cipherSuite与hash。
 */
public class GroupInfo implements Serializable {
	public long id;
	public long groupId;
	public String name;
	public String groupName;
	/** 群介绍：content与description是同一段文字 */
	public String content;
	public String description;
	public String notice;
	public String avatar;
	public String avatarUrl;
	public int category;
	public GroupType type = GroupType.friend;
	public GroupKind kind;
	public MemberPermission mode = MemberPermission.administrator;
	/** 回答问题验证时的问题 */
	public String question;
	public int memberCount;
	public int maxMemberCount;
	public boolean creator;
	public String cipherSuite;
	public String hash;

	public GroupInfo() {
	}

	public long getId() {
		return groupId;
	}

	public long getGroupId() {
		return groupId;
	}

	public void setGroupId(long groupId) {
		this.id = this.groupId = groupId;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = this.groupName = name;
	}

	public String getContent() {
		return content;
	}

	public void setIntro(String intro) {
		this.content = this.description = intro;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.content = this.description = description;
	}

	public String getNotice() {
		return notice;
	}

	public void setNotice(String notice) {
		this.notice = notice;
	}

	/** 建群时填写的说明，即群介绍 */
	public void setNote(String note) {
		setIntro(note);
	}

	public String getAvatar() {
		return avatar;
	}

	public void setAvatar(String avatar) {
		this.avatar = avatar;
	}

	public int getCategory() {
		return category;
	}

	public void setCategory(int category) {
		this.category = category;
	}

	public GroupType getType() {
		return type;
	}

	public void setType(GroupType type) {
		this.type = type;
	}

	public void setFormat(GroupType type) {
		this.type = type;
	}

	public GroupKind getKind() {
		return kind;
	}

	public void setKind(GroupKind kind) {
		this.kind = kind;
	}

	public int getMemberCount() {
		return memberCount;
	}

	public int getMaxMemberCount() {
		return maxMemberCount;
	}

	public int getMemberLimit() {
		return maxMemberCount;
	}

	public void setMembers(int maxMemberCount) {
		this.maxMemberCount = maxMemberCount;
	}

	public MemberPermission getJoinPermission() {
		return mode;
	}

	public void setPermission(MemberPermission permission) {
		this.mode = permission;
	}

	public String getQuestion() {
		return question;
	}

	public boolean isCreator() {
		return creator;
	}
}
