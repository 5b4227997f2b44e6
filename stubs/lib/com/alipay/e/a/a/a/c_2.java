package com.alipay.e.a.a.a;

/**
 * Stand-in for a piece of the Alipay security SDK that com/alipay/e/a/a/a/b_2.java calls (obfuscated names, no registry serves them); only what b_2 needs to compile.
 * Runs b_2's fetch request in the background and leaves the result in b_2.g.
 */
final class c_2 implements Runnable {
    private final b_2 owner;
    private final com.alipay.f.a.a.b.a.b request;

    c_2(b_2 owner, com.alipay.f.a.a.b.a.b request) {
        this.owner = owner;
        this.request = request;
    }

    @Override
    public void run() {
        try {
            b_2.g = owner.d_3.a(request);
        } catch (Exception ex) {
            com.alipay.e.a.a.b.d.a(ex);
        }
    }
}
