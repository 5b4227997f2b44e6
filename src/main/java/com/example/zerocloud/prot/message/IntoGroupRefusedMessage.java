package com.example.zerocloud.prot.message;

/**
 * 入群申请被拒绝的通知，只有公共字段
 */
public class IntoGroupRefusedMessage extends GroupMessage {
}
