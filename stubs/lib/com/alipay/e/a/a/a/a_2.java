package com.alipay.e.a.a.a;

/**
 * Stand-in for a piece of the Alipay security SDK that com/alipay/e/a/a/a/b_2.java calls (obfuscated names, no registry serves them); only what b_2 needs to compile.
 * The interface b_2 implements: a token request, a fetch request and a URL check.
 */
public interface a_2 {
    com.alipay.f.a.a.b.b.b a(String token, String instanceID, String merchantID, String extToken);

    com.alipay.f.a.a.b.b.d a(com.alipay.f.a.a.b.a.b fetchRequest);

    boolean a(String url);
}
