package com.alipay.e.a.a.a.a;

/**
 * Stand-in for a piece of the Alipay security SDK that com/alipay/e/a/a/a/b_2.java calls (obfuscated names, no registry serves them); only what b_2 needs to compile.
 * a() gives the RPC gateway address; this stand-in has none.
 */
public class a {
    public static String a() {
        return "";
    }
}
