package com.alipay.android.phone.mrpc.core;

/**
 * Stand-in for a piece of the Alipay security SDK that com/alipay/e/a/a/a/b_2.java calls (obfuscated names, no registry serves them); only what b_2 needs to compile.
 * The mRPC configuration; a(String) sets the gateway address.
 */
public class c {
    private String gateway;

    public void a(String gateway) {
        this.gateway = gateway;
    }
}
