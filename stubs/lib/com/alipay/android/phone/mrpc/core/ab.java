package com.alipay.android.phone.mrpc.core;

/**
 * Stand-in for a piece of the Alipay security SDK that com/alipay/e/a/a/a/b_2.java calls (obfuscated names, no registry serves them); only what b_2 needs to compile.
 * The mRPC factory: a(Class, c) gives a proxy for an RPC interface.
 */
public interface ab {
    <T> T a(Class<T> clazz, c config);
}
