package com.example.zerocloud.common.core;

/**
 * A {@link AppConstants} holds the constants shared by the common classes.
 */
public final class AppConstants {

    /**
     * The log tag.
     */
    public static final String TAG = "zerocloud";

} // end class AppConstants
