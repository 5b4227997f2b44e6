package com.example.zerocloud.common.core.identity;

/**
 * Marker interface implemented by {@link DefaultIdentifiable}.
 */
public interface Identifiable {

} // end interface Identifiable
