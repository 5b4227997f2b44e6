package com.alipay.f.a.a.a;

/**
 * Stand-in for a piece of the Alipay security SDK that com/alipay/e/a/a/a/b_2.java calls (obfuscated names, no registry serves them); only what b_2 needs to compile.
 * RPC interface for the URL check: takes the URL, answers JSON with a "success" field.
 */
public interface a {
    String a(String url);
}
