package com.example.zerocloud.data;

/**
 * What the user is looking at: a group chat, or anything else.
 */
public enum StatEvent {
    group,
    other
}
