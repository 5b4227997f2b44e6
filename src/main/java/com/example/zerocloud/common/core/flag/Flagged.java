package com.example.zerocloud.common.core.flag;

/**
 * Marker interface implemented by {@link FlagHolder}.
 */
public interface Flagged {

} // end interface Flagged
