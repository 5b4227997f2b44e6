package com.b.a.b.g;

import android.content.Context;
import android.content.Intent;

/**
 * Stand-in for the WeChat Open SDK's API factory (obfuscated as com.b.a.b.g.c; no registry
 * serves the SDK under these names). The API it returns talks to no WeChat app: registering
 * fails, and no request or response is ever delivered, so nothing is ever paid.
 */
public class c {

    public static a a(Context context, String appId) {
        return a(context, appId, false);
    }

    public static a a(Context context, String appId, boolean checkSignature) {
        return new Api();
    }

    private static class Api implements a {
        /** registerApp: there is no WeChat to register with. */
        @Override
        public boolean a(String appId) {
            return false;
        }

        /** handleIntent: no WeChat sent anything, so the handler gets no call. */
        @Override
        public boolean a(Intent intent, com.b.a.b.g.b handler) {
            return false;
        }
    }
}
