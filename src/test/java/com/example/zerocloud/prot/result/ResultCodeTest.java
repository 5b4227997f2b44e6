package com.example.zerocloud.prot.result;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;

import org.junit.Test;

public class ResultCodeTest {

	@Test
	public void spellingsAreOneValue() {
		assertSame(ResultCode.SUCCESS, ResultCode.OK);
		assertSame(ResultCode.SUCCESS, ResultCode.Success);
		assertSame(ResultCode.FAILED, ResultCode.Failed);
		assertSame(ResultCode.FORCED_OFFLINE, ResultCode.FORCE_OFFLINE);
		assertSame(ResultCode.SUCCESS, ResultCode.fromCode((short) 0));
		assertSame(ResultCode.SESSION_INVALID, ResultCode.fromCode(ResultCode.SESSION_INVALID.getCode()));
	}

	@Test
	public void unknownCodeKeepsItsNumber() {
		ResultCode r = ResultCode.fromCode(999);
		assertNotNull(r);
		assertEquals(999, r.getCode());
		assertNotSame(ResultCode.SUCCESS, r);
		assertNotSame(ResultCode.FAILED, r);
		assertEquals("UNKNOWN_999", r.toString());
	}
}
