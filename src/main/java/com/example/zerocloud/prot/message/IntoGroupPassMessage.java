package com.example.zerocloud.prot.message;

/**
 * 入群申请已通过的通知，只有公共字段
 */
public class IntoGroupPassMessage extends GroupMessage {
}
