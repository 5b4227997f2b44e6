package com.example.zerocloud.prot.crypto;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import com.example.zerocloud.prot.security.cipher.StreamCipher;
import com.example.zerocloud.prot.security.key.CipherKey;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;

import org.junit.Test;

public class StreamRoundTripTest {

	@Test
	public void bodyComesBackThroughTheStreams() throws Exception {
		byte[] key = new CipherKey("secret").getKey();
		byte[] body = new byte[1000];
		for (int i = 0; i < body.length; i++)
			body[i] = (byte) (i * 7);

		ByteArrayOutputStream wire = new ByteArrayOutputStream();
		EncryptingOutputStream out = new EncryptingOutputStream(wire, new StreamCipher(key), body.length);
		out.write(body, 0, 300);
		out.write(body, 300, body.length - 300);
		out.flush();
		// whole 16-byte blocks on the wire
		assertEquals(1008, wire.size());

		DecryptingInputStream in = new DecryptingInputStream(new ByteArrayInputStream(wire.toByteArray()),
				new StreamCipher(key), body.length);
		ByteArrayOutputStream back = new ByteArrayOutputStream();
		byte[] buf = new byte[123];
		int n;
		while ((n = in.read(buf, 0, buf.length)) > 0)
			back.write(buf, 0, n);
		assertArrayEquals(body, back.toByteArray());
	}
}
