package com.alipay.f.a.a.b.a;

/**
 * Stand-in for a piece of the Alipay security SDK that com/alipay/e/a/a/a/b_2.java calls (obfuscated names, no registry serves them); only what b_2 needs to compile.
 * Token request: a token, b instance id, c extra token, d merchant id.
 */
public class a {
    public String a;
    public String b;
    public String c;
    public String d;
}
