package com.example.zerocloud.common.core.network;

/**
 * A {@link NetworkClient} is a client that talks to the network.
 */
public interface NetworkClient {

} // end interface NetworkClient
