package com.alipay.e.a.a.b;

/**
 * Stand-in for a piece of the Alipay security SDK that com/alipay/e/a/a/a/b_2.java calls (obfuscated names, no registry serves them); only what b_2 needs to compile.
 * String helpers: a(s) is true for a null or blank string; e(s) gives s without surrounding
 * blanks.
 */
public class a_2 {
    public static boolean a(String s) {
        return s == null || s.trim().length() == 0;
    }

    public static String e(String s) {
        return s == null ? null : s.trim();
    }
}
