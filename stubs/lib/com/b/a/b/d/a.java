package com.b.a.b.d;

/**
 * Stand-in for the WeChat Open SDK's base request (obfuscated as com.b.a.b.d.a); a() is its
 * type.
 */
public abstract class a {
    public abstract int a();
}
