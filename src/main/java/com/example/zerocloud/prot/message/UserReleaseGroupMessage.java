package com.example.zerocloud.prot.message;

/**
 * 成员被移出群的通知，只有公共字段
 */
public class UserReleaseGroupMessage extends GroupMessage {
}
