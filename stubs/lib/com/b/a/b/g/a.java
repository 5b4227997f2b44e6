package com.b.a.b.g;

import android.content.Intent;

/**
 * Stand-in for the WeChat Open SDK's API object (obfuscated as com.b.a.b.g.a), with the two
 * calls the app makes: a(String) registers the app id, a(Intent, b) hands an intent from WeChat
 * to the handler.
 */
public interface a {
    boolean a(String appId);

    boolean a(Intent intent, b handler);
}
