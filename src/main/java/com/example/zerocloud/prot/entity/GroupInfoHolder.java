package com.example.zerocloud.prot.entity;

/**
 * 查询结果的容器：群资料查询填group与groupInfo（同一个对象），按编号找服务器时填result
 */
public class GroupInfoHolder {
	public GroupInfo group;
	public GroupInfo groupInfo;
	public ServerInfo result;
}
