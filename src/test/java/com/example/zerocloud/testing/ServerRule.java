package com.example.zerocloud.testing;

import com.example.zerocloud.server.CloudServer;

import org.junit.rules.ExternalResource;

/** Runs the stand-in cloud server (stubs/server) in-process for one test and points the app's server settings at it. */
public class ServerRule extends ExternalResource {

	public static final String HOST_PROPERTY = "zerocloud.server.host";
	public static final String PORT_PROPERTY = "zerocloud.server.port";

	private final int storageServers;
	private CloudServer server;
	private String oldHost, oldPort;

	/** The main server and five storage servers (ids 1 to 5). */
	public ServerRule() {
		this(5);
	}

	/** @param storageServers 1 to 8 storage servers */
	public ServerRule(int storageServers) {
		this.storageServers = storageServers;
	}

	@Override
	protected void before() throws Throwable {
		server = new CloudServer(0, new int[storageServers]).start();
		oldHost = System.getProperty(HOST_PROPERTY);
		oldPort = System.getProperty(PORT_PROPERTY);
		System.setProperty(HOST_PROPERTY, CloudServer.HOST);
		System.setProperty(PORT_PROPERTY, String.valueOf(server.mainPort()));
	}

	@Override
	protected void after() {
		server.stop();
		restore(HOST_PROPERTY, oldHost);
		restore(PORT_PROPERTY, oldPort);
	}

	private static void restore(String key, String value) {
		if (value == null)
			System.clearProperty(key);
		else
			System.setProperty(key, value);
	}

	public CloudServer server() {
		return server;
	}
}
