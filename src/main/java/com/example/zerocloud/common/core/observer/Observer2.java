package com.example.zerocloud.common.core.observer;

/**
 * Marker interface.
 */
public interface Observer2 {

} // end interface Observer2
