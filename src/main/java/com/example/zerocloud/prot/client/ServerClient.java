/*
 * Holds one client's session with a server and sends each request over a fresh, short-lived
 * socket. The constructor first checks that the host accepts connections. sendRequest then writes
 * a header with the session token, streams an encrypted body from a progress callback, and hands
 * the decrypted reply to a result callback. Successful replies refresh lastActiveTime, while a
 * session-invalid reply for a logged-in client stops both timers and drops the token. Two timers
 * can run in the background: a keep-alive every two minutes and optional system-message polling;
 * logout stops both before telling the server.
 */
package com.example.zerocloud.prot.client;

import com.example.zerocloud.prot.constants.MessageFields;
import com.example.zerocloud.prot.entity.ServerInfo;
import com.example.zerocloud.prot.callback.OperationCallback;
import com.example.zerocloud.prot.callback.ProgressCallback;
import com.example.zerocloud.prot.crypto.DecryptingInputStream;
import com.example.zerocloud.prot.crypto.EncryptingOutputStream;
import com.example.zerocloud.prot.message.SystemMessageQuery;
import com.example.zerocloud.prot.message.UsedSpaceRequest;
import com.example.zerocloud.prot.notify.MessageObserver;
import com.example.zerocloud.prot.ProtocolClient.ByteUtils;
import com.example.zerocloud.prot.protocol.CommandCode;
import com.example.zerocloud.prot.result.ResultCode;
import com.example.zerocloud.prot.security.key.CipherKey;
import com.example.zerocloud.prot.security.cipher.StreamCipher;
import com.example.zerocloud.utils.Logger;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.util.Date;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

public class ServerClient {
	public long userId;
	public byte[] sessionToken;
	public CipherKey cipherKey;
	public long account;
	public String password;
	public String email;
	public long expireTime;
	public boolean verified;
	public String deviceId;
	public boolean loggedIn = false;

	public boolean connected;
	public String serverHost = null;
	public int serverPort;

	protected Timer keepAliveTimer = null;
	/**
	 * Milliseconds, used both as the connect timeout and the read timeout of each request socket.
	 */
	public final int socketTimeout = 20000;
	/**
	 * Milliseconds of inactivity after which isSessionExpired reports true; the 120000 ms
	 * keep-alive period stays below it.
	 */
	public final int sessionTimeout = 295000;

	Timer systemMessageTimer = null;

	public MessageObserver messageObserver = new MessageObserver();
	/**
	 * Both bounds start at the epoch and are passed unchanged to every system-message query.
	 */
	Date startTime = new Date(0);
	Date endTime = new Date(0);

	/**
	 * Millisecond timestamp of the last successful request; it is reset to 0 after logout or an
	 * invalid session.
	 */
	public long lastActiveTime;

	public ServerInfo serverInfo;
	public String serverName;

	/**
	 * Leaves the address unset: a subclass fills serverHost and serverPort before its first request.
	 */
	protected ServerClient() {
	}

	public ServerClient(String address, int port) throws UnknownHostException {

		InetAddress[] inets = null;
		try {

			// When the name cannot be resolved at all, the exception is printed and rethrown.
			inets = InetAddress.getAllByName(address);

		} catch (UnknownHostException e) {
			e.printStackTrace();
			throw e;
		}

		// Probe each resolved address; the host is accepted once one of them connects
		for (InetAddress x : inets) {

			Socket serverSocket = new Socket();

			final CountDownLatch latch = new CountDownLatch(1);

			Thread thr = new Thread(new ConnectTask(this, serverSocket, x,
					port, latch));
			thr.start();
			try {
				// Waits up to 15 s; on timeout, closing the socket ends the pending connect in the
				// worker thread.
				if (!latch.await(15 * 1000, TimeUnit.MILLISECONDS))
					serverSocket.close();
			} catch (IOException e) {
				e.printStackTrace();
			} catch (InterruptedException e) {
				e.printStackTrace();
			}

			// An address that failed or timed out is skipped, and the next resolved address is
			// tried.
			if (!serverSocket.isConnected())
				continue;;

			// Stores the host name, not the address that answered, so every request resolves the
			// name again.
			serverHost = address;
			serverPort = port;

			try {
				// The probe socket only checks reachability; each request opens its own socket.
				serverSocket.close();
			} catch (IOException e) {
				e.printStackTrace();
			}

			break;
		}
		// Reached when every resolved address failed or timed out.
		if (serverHost == null) {
			throw new UnknownHostException("Server Address Error");
		}

	}

	/**
	 * Fills buf completely, looping because a single read may return fewer bytes. End of stream
	 * before buf is full raises "receive error".
	 */
	private void readFully(InputStream is, byte[] buf) throws Exception {
		int readOffset = 0;
		try {
			while (true) {
				int len = is.read(buf, readOffset, buf.length - readOffset);

				if (len <= 0)
					throw new IOException();
				readOffset += len;
				if (readOffset == buf.length)
					break;
			}
		} catch (Exception e) {

			throw new Exception("receive error", e);
		}
	}

	protected ResultCode sendRequest(CommandCode cmd, long length,
			ProgressCallback callback, OperationCallback read) throws Exception {

		Socket socket = null;
		ResultCode resultCode = null;
		// token and key of this one request: another thread may replace or drop the session meanwhile
		byte[] token = sessionToken;
		CipherKey key = cipherKey;

		try {
			// Header: fixed value, session token (or 32 zero bytes), command code, body length
			ByteArrayOutputStream ms = new ByteArrayOutputStream();
			ms.write(ByteUtils.toBytes(768));
			if (token == null)
				ms.write(new byte[32]);
			else
				ms.write(token);
			
			ms.write(ByteUtils.toBytes(cmd.getCode()));
			// The length is the body size announced to the server; requests without a body pass 0.
			ms.write(ByteUtils.toBytes(length));

			
			// Each request opens its own socket and closes it in finally, so no connection is
			// shared between requests.
			socket = new Socket();
			socket.connect(new InetSocketAddress(serverHost, serverPort),
					socketTimeout);
			socket.setKeepAlive(true);
			socket.setSoTimeout(socketTimeout);

			
			OutputStream ops = new BufferedOutputStream(
					socket.getOutputStream(), 1440);
			// The header goes out unencrypted, ahead of the body.
			ops.write(ms.toByteArray());

			if (callback != null) {

				EncryptingOutputStream encryptingOutputStream = new EncryptingOutputStream(
						ops, key == null ? null : new StreamCipher(
								key.getKey()), length);
				// Errors raised while writing the body are printed, not thrown, and the reply is
				// still read. The body stays short (e.g. no key): the head goes out and the output
				// ends, so the server answers or closes instead of waiting for the rest.
				try {
					callback.onProgress(encryptingOutputStream);

					encryptingOutputStream.flush();

				} catch (Exception ee) {
					ee.printStackTrace();
					ops.flush();
					socket.shutdownOutput();
				}

			} else
				ops.flush();

			InputStream is = new BufferedInputStream(socket.getInputStream(),
					1440);

			// The reply head is 10 bytes: a result code at offset 0 and the reply body length at
			// offset 2.
			byte[] buffer = new byte[10];
			
			
			readFully(is, buffer);

			long ret = 0;

			// The code is read even without a reply reader; any reply body is then left unread
			// when the socket closes.
			resultCode = ResultCode.fromCode(ByteUtils.toShort(buffer, 0));

			if (read != null) {

				// Example: if the bytes from offset 2 encode 512, the decrypting stream is built
				// with a length of 512.
				ret = ByteUtils.toLong(buffer, 2);

				DecryptingInputStream decryptingInputStream = new DecryptingInputStream(
						is, key == null ? null : new StreamCipher(
								key.getKey()), ret);
				// onResult runs while the socket is still open, so the reader has to consume the
				// reply before returning.
				read.onResult(decryptingInputStream, resultCode);

			}

			return resultCode;

		}

		catch (SocketTimeoutException e) {
			// Setting TIMEOUT or ERROR here keeps the finally block from either refreshing or
			// dropping the session.
			resultCode = ResultCode.TIMEOUT;
			throw new Exception("连接超时!", e);
		} catch (Exception e) {
			resultCode = ResultCode.ERROR;
			throw e;
		} finally {
			if (socket != null) {
				try {
					// Only halves that are still open are shut down; an IOException here is
					// ignored so that close still runs.
					if (!socket.isOutputShutdown())
						socket.shutdownOutput();
					if (!socket.isInputShutdown())
						socket.shutdownInput();
				} catch (IOException e) {
				} finally {
					socket.close();
					Thread.sleep(0);
				}

			}

			// Runs after the socket closes, even while an exception propagates; only a result code
			// actually read from the server can reach these branches.
			if (resultCode == ResultCode.SUCCESS)
				lastActiveTime = System.currentTimeMillis();
			else if (resultCode == ResultCode.SESSION_INVALID && loggedIn) {

				// A session-invalid reply is acted on only while loggedIn is true: both timers
				// stop and the session is cleared, so isSessionExpired then reports true.
				stopKeepAlive();
				stopSystemMessagePolling();
				sessionToken = null;
				lastActiveTime = 0L;
				loggedIn = false;

			}
		}

	}

	// //////////////////////Keep Alive//////////////////////////
	class KeepAliveTask extends TimerTask {
		@Override
		public void run() {
			// Exceptions are printed so the Timer thread keeps running; by then keepAlive has
			// already cancelled the timer.
			try {
				keepAlive();
				Logger.logDebug("保活", "服务器 - " + serverHost + ":" + serverPort);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	public void startKeepAlive() {
		if (keepAliveTimer != null)
			keepAliveTimer.cancel();
		keepAliveTimer = new Timer();
		// Any previous timer is cancelled first so only one runs; the first keep-alive fires at
		// once, then every 120000 ms.
		keepAliveTimer.schedule(new KeepAliveTask(), 0, 120000L);
	}

	public void stopKeepAlive() throws Exception {
		try {
			if (keepAliveTimer != null) {
				keepAliveTimer.cancel();
				keepAliveTimer = null;
			}
		} catch (Exception e) {
			throw new Exception("stopKeepAlive", e);
		}
	}

	public ResultCode keepAlive() throws Exception {
		try {
			// Sends only a header with zero length and reads back nothing but the result code.
			return sendRequest(CommandCode.KEEP_ALIVE, 0L, null, null);
		} catch (Exception e) {
			// A failed keep-alive cancels its own timer, so keep-alive stays off until
			// startKeepAlive is called again.
			stopKeepAlive();
			throw new Exception("keepAlive", e);
		}
	}

	// //////////////////////Message Polling//////////////////////////

	class SystemMessageTask extends TimerTask {
		@Override
		public void run() {

			// Queries the window between the two epoch dates with bounds 0 to 99999, and attaches
			// the shared observer to each new query.
			SystemMessageQuery q = new SystemMessageQuery(startTime, endTime,
					0L, 99999L, MessageFields.fileOrder, false);
			q.addObserver(messageObserver);

			try {
				ResultCode resultCode = getSystemMessage(q);
				// A non-success result ends polling here; a thrown exception has already stopped
				// polling inside getSystemMessage.
				if (resultCode != ResultCode.SUCCESS)
					stopSystemMessagePolling();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	public ResultCode getSystemMessage(SystemMessageQuery q) throws Exception {
		try {
			return sendRequest(CommandCode.GET_SYSTEM_MESSAGE, q.serialize().length, q, q);
		} catch (Exception e) {
			stopSystemMessagePolling();
			throw new Exception("getSystemMessage", e);
		}
	}

	/**
	 * interval is in milliseconds, and the first poll runs immediately.
	 */
	public void startSystemMessagePolling(long interval) {
		if (systemMessageTimer != null)
			systemMessageTimer.cancel();
		systemMessageTimer = new Timer();
		systemMessageTimer.schedule(new SystemMessageTask(), 0, interval);
	}

	public void stopSystemMessagePolling() {
		if (systemMessageTimer != null) {
			systemMessageTimer.cancel();
			systemMessageTimer = null;
		}
	}

	// //////////////////////Logout//////////////////////////

	public ResultCode logout() throws Exception {
		ResultCode resultCode = null;
		try {
			// When not logged in, nothing is sent and null is returned.
			if (loggedIn) {

				// Timers stop before LOGOUT goes out; if sending throws, the session fields below
				// keep their values.
				stopKeepAlive();
				stopSystemMessagePolling();

				resultCode = sendRequest(CommandCode.LOGOUT, 0L, null, null);

				sessionToken = null;
				lastActiveTime = 0L;
				loggedIn = false;
				cipherKey = null;

			}
			return resultCode;
		} catch (Exception e) {
			throw new Exception("logout", e);
		}
	}

	// //////////////////////UsedSpace//////////////////////////
	public ResultCode getUsedSpace(UsedSpaceRequest q) throws Exception {
		try {
			// No body is sent; q only reads the reply.
			return sendRequest(CommandCode.GET_USED_SPACE, 0L, null, q);
		} catch (Exception e) {
			throw new Exception("getUsedSpace", e);
		}
	}

	public boolean isSessionExpired() {
		// Example: after a success at time t, the session counts as expired from t + 295001 ms, or
		// at once when the token is null.
		return sessionToken == null
				|| System.currentTimeMillis() - lastActiveTime > sessionTimeout;
	}

}
