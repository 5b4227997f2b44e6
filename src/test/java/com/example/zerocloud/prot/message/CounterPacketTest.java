package com.example.zerocloud.prot.message;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import com.example.zerocloud.prot.ProtocolClient.ByteUtils;
import com.example.zerocloud.prot.crypto.DecryptingInputStream;
import com.example.zerocloud.prot.crypto.EncryptingOutputStream;
import com.example.zerocloud.prot.result.ResultCode;
import com.example.zerocloud.prot.security.cipher.StreamCipher;
import com.example.zerocloud.prot.security.key.CipherKey;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;

import org.junit.Test;

public class CounterPacketTest {

	@Test
	public void writesTheCounterAndReadsTheTransactionId() throws Exception {
		byte[] key = new CipherKey("session").getKey();
		CounterPacket p = new CounterPacket(1L);
		byte[] body = p.serialize();
		assertArrayEquals(new byte[] { 1, 0, 0, 0, 0, 0, 0, 0 }, body);

		// request: what the server decrypts is the serialized body
		ByteArrayOutputStream wire = new ByteArrayOutputStream();
		EncryptingOutputStream out = new EncryptingOutputStream(wire, new StreamCipher(key), body.length);
		p.onProgress(out);
		out.flush();
		byte[] plain = new StreamCipher(key).decrypt(wire.toByteArray());
		assertEquals(1L, ByteUtils.toLong(plain, 0));

		// reply: i64 transaction id 42, encrypted the same way
		byte[] reply = new StreamCipher(key).encrypt(ByteUtils.toBytes(42L));
		p.onResult(new DecryptingInputStream(new ByteArrayInputStream(reply), new StreamCipher(key), 8), ResultCode.OK);
		assertEquals(42L, p.reply);
	}
}
