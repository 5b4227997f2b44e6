package com.example.zerocloud.cache2;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** What one PrefStore saves, a later PrefStore over the same preferences reads back. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PrefStoreTest {

    @Test
    public void keepsWhatItSaves() {
        Application app = RuntimeEnvironment.getApplication();
        PrefStore store = new PrefStore(app);
        assertTrue(store.isFirst());
        store.setFirst(false);
        store.setName("alice@example.com");
        store.setPwd("pw123");
        store.setUserId(42L);
        store.setSessionId(new byte[] { 9, 8, 7 });
        store.setAutoLogin(true);
        store.setGroupText("42", "0124");
        store.setFlag("42", true);
        store.setStringSet("42", new java.util.HashSet<String>(java.util.Arrays.asList("1", "2")));
        store.setAuthKey("auth");
        store.setLoginState(1);

        PrefStore again = new PrefStore(app);
        assertFalse(again.isFirst());
        assertEquals("alice@example.com", again.getName());
        assertEquals("pw123", again.getPwd());
        assertEquals(Long.valueOf(42L), again.getUserId());
        assertArrayEquals(new byte[] { 9, 8, 7 }, again.getSessionId());
        assertTrue(again.isAutoLogin());
        assertEquals("0124", again.getGroupText("42"));
        assertTrue(again.isFlag("42"));
        assertFalse(again.isFlag("7"));
        assertEquals(2, again.getStringSet("42").size());
        assertEquals("auth", again.getSessionExtra());
        assertEquals(1, again.getSessionState());
    }
}
