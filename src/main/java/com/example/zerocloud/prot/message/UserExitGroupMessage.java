package com.example.zerocloud.prot.message;

/**
 * 成员退出了群的通知，只有公共字段
 */
public class UserExitGroupMessage extends GroupMessage {
}
