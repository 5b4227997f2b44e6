package com.example.zerocloud.prot.upload;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.example.zerocloud.prot.result.ResultCode;
import com.example.zerocloud.testing.ServerRule;

import java.util.concurrent.atomic.AtomicLong;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The session object against the stand-in server: login, idle expiry, the file key across sessions. */
@RunWith(RobolectricTestRunner.class)
public class ServerSessionTest {

	@Rule
	public ServerRule cloud = new ServerRule();

	@Test
	public void anExpiredSessionIsRefusedAndDropped() throws Exception {
		long uid = cloud.server().seedAccount("13800000001", "password1");
		AtomicLong now = new AtomicLong(System.currentTimeMillis());
		cloud.server().setClock(now::get);

		ProtocolClient client = new ProtocolClient();
		assertEquals(ResultCode.SUCCESS, client.login("13800000001", "password1", "", "robolectric", false));
		assertTrue(client.loggedIn);
		assertEquals(uid, client.userId);
		assertEquals(ResultCode.SUCCESS, client.keepAlive());

		now.addAndGet(295_000L + 1000L); // idle past the 295 s limit
		assertEquals(ResultCode.SESSION_INVALID, client.keepAlive());
		assertNull(client.sessionToken);
		assertFalse(client.loggedIn);
		assertFalse(cloud.server().loggedIn(uid));
	}

	@Test
	public void aLoginFormLeftOpenPastTheIdleLimitStillLogsIn() throws Exception {
		cloud.server().seedAccount("13800000003", "password3");
		AtomicLong now = new AtomicLong(System.currentTimeMillis());
		cloud.server().setClock(now::get);

		ProtocolClient client = new ProtocolClient();
		assertEquals(ResultCode.SUCCESS, client.checkAccount("13800000003")); // the account field lost focus
		now.addAndGet(10 * 60 * 1000L);
		assertEquals(ResultCode.SUCCESS, client.login("13800000003", "password3", "", "robolectric", false));
		assertTrue(client.loggedIn);
	}

	@Test
	public void aRegisteredAccountKeepsItsFileKeyAcrossSessions() throws Exception {
		ProtocolClient first = new ProtocolClient();
		assertEquals(ResultCode.SUCCESS, first.requestVerCode("13800000002"));
		String code = cloud.server().lastCode("13800000002");
		assertNotNull(code);
		assertEquals(ResultCode.VER_CODE_ERROR, first.register("13800000002", "000000".equals(code) ? "111111" : "000000",
				"password2", "hint", "", ""));
		assertEquals(ResultCode.SUCCESS, first.register("13800000002", code, "password2", "hint", "", ""));
		assertEquals(ResultCode.SUCCESS, first.login("13800000002", "password2", "", "robolectric", false));
		assertNotNull(first.privateKey);

		ProtocolClient second = new ProtocolClient();
		assertEquals(ResultCode.AUTH_FAILED, second.login("13800000002", "wrong-password", "", "robolectric", false));
		assertEquals(ResultCode.SUCCESS, second.login("13800000002", "password2", "", "robolectric", false));
		assertArrayEquals(first.privateKey, second.privateKey);
		assertEquals(first.userId, second.userId);
	}
}
