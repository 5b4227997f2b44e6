package com.alipay.f.a.a.b.b;

/**
 * Stand-in for a piece of the Alipay security SDK that com/alipay/e/a/a/a/b_2.java calls (obfuscated names, no registry serves them); only what b_2 needs to compile.
 * Result of the fetch request.
 */
public class d {
}
