package com.alipay.f.a.a.b;

/**
 * Stand-in for a piece of the Alipay security SDK that com/alipay/e/a/a/a/b_2.java calls (obfuscated names, no registry serves them); only what b_2 needs to compile.
 * RPC interface for the token request.
 */
public interface a_2 {
    com.alipay.f.a.a.b.b.a a(com.alipay.f.a.a.b.a.a request);
}
