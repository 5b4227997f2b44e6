package com.alipay.f.a.a.b;

/**
 * Stand-in for a piece of the Alipay security SDK that com/alipay/e/a/a/a/b_2.java calls (obfuscated names, no registry serves them); only what b_2 needs to compile.
 * RPC interface for the fetch request.
 */
public interface b_2 {
    com.alipay.f.a.a.b.b.d a(com.alipay.f.a.a.b.a.b request);
}
