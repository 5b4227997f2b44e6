package com.b.a.b.d;

/**
 * Stand-in for the WeChat Open SDK's base response (obfuscated as com.b.a.b.d.b): field a is the
 * error code, b the error text, and a() the response type (5 for a payment).
 */
public abstract class b {
    public int a;
    public String b;

    public abstract int a();
}
