package com.example.zerocloud.prot.message;

import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.util.Observable;

/**
 * Base of all packets. A packet builds its request body into payload with one of serialize(),
 * encode() or buildPayload() (each subclass overrides one; calling any of them reaches it), writes
 * it in onProgress and parses the reply in onResult. A packet is Observable, so a reply (e.g. the
 * system messages of SystemMessageQuery) can be handed on to observers.
 */
public class Packet extends Observable {

	public byte[] payload;

	public byte[] data;

	/** Builds and returns the request body; the senders call this first to learn its length. */
	public byte[] serialize() throws Exception {
		return encode();
	}

	public byte[] encode() throws Exception {
		return buildPayload();
	}

	/** An empty body unless a subclass builds one. */
	public byte[] buildPayload() throws Exception {
		if (payload == null)
			payload = new byte[0];
		return payload;
	}

	/** Fills the whole buffer or throws. */
	protected void readFully(InputStream in, byte[] buffer) throws IOException {
		int offset = 0;
		while (offset < buffer.length) {
			int n = in.read(buffer, offset, buffer.length - offset);
			if (n <= 0)
				throw new EOFException();
			offset += n;
		}
	}
}
