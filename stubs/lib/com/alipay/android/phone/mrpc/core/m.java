package com.alipay.android.phone.mrpc.core;

import android.content.Context;

/**
 * Stand-in for a piece of the Alipay security SDK that com/alipay/e/a/a/a/b_2.java calls (obfuscated names, no registry serves them); only what b_2 needs to compile.
 * The mRPC factory behind ab. There is no Alipay gateway here, so it makes no proxies: a(...)
 * returns null and every RPC b_2 would make fails (b_2 then falls back to its empty results).
 */
public class m implements ab {

    public m(Context context) {
    }

    @Override
    public <T> T a(Class<T> clazz, c config) {
        return null;
    }
}
