package com.example.zerocloud.prot.constants;

/**
 * 群消息与系统消息的类别。数据库和协议中都按序号存放，顺序不可改变。
 */
public enum MessageType {
	SystemInfo("系统消息"),
	IntoGroupApply("申请加入群"),
	IntoGroupPass("入群申请已通过"),
	IntoGroupRefused("入群申请被拒绝"),
	GroupDissolved("群已解散"),
	UserExitGroup("成员退出群"),
	UserReleaseGroup("成员被移出群"),
	GroupUpLoadFile("群文件上传"),
	GroupFileDelete("群文件删除"),
	GroupNameChange("群名称修改"),
	GroupSizeChange("群容量调整"),
	GroupImageChange("群头像修改"),
	GroupNoticeChange("群公告修改"),
	GroupExplainChange("群介绍修改"),
	GroupTypeChange("群类型修改"),
	GroupMessage("群聊消息");

	private final String description;

	MessageType(String description) {
		this.description = description;
	}

	public String getDescription() {
		return description;
	}

	/**
	 * 由序号得到类别
	 */
	public static MessageType fromValue(int value) {
		return values()[value];
	}

	/**
	 * 与fromValue相同：存放的代码就是序号
	 */
	public static MessageType fromCode(int code) {
		return fromValue(code);
	}
}
