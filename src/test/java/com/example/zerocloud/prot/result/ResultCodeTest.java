package com.example.zerocloud.prot.result;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;

import org.junit.Test;

public class ResultCodeTest {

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
