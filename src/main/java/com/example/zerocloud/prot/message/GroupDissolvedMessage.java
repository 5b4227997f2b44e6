package com.example.zerocloud.prot.message;

/**
 * 群已解散的通知，只有公共字段
 */
public class GroupDissolvedMessage extends GroupMessage {
}
