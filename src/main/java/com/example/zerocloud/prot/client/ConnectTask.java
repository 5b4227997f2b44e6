/*
 * Connects a socket to one address on its own thread and counts the latch down only after success,
 * so the waiting thread can tell a connect from a timeout.
 */
package com.example.zerocloud.prot.client;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.util.concurrent.CountDownLatch;

final class ConnectTask implements Runnable {
	final
	ServerClient client;
	final Socket serverSocket;
	final InetAddress x;
	final int port;
	final CountDownLatch latch;

	ConnectTask(final ServerClient client, Socket serverSocket, InetAddress x,
			int port, CountDownLatch latch) {
		this.client = client;
		this.serverSocket = serverSocket;
		this.x = x;
		this.port = port;
		this.latch = latch;
	}

	public void run() {
		try {
			serverSocket.connect(new InetSocketAddress(x, port));
			latch.countDown();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

}
