package com.example.zerocloud.common.core.listener;

/**
 * A {@link DefaultListener} is the default, empty implementation
 * of {@link Listener}.
 */
public class DefaultListener implements Listener {

} // end class DefaultListener
