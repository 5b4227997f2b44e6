package com.example.zerocloud.common.core.listener;

/**
 * Marker interface implemented by {@link DefaultListener}.
 */
public interface Listener {

} // end interface Listener
