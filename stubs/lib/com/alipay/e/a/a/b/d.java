package com.alipay.e.a.a.b;

/**
 * Stand-in for a piece of the Alipay security SDK that com/alipay/e/a/a/a/b_2.java calls (obfuscated names, no registry serves them); only what b_2 needs to compile.
 * a(Throwable) logs an exception.
 */
public class d {
    public static void a(Throwable t) {
        t.printStackTrace();
    }
}
