package com.example.zerocloud.common.core.identity;

/**
 * A {@link DefaultIdentifiable} is the default, empty implementation
 * of {@link Identifiable}.
 */
public final class DefaultIdentifiable implements Identifiable {

} // end class DefaultIdentifiable
