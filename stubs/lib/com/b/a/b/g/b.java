package com.b.a.b.g;

/**
 * Stand-in for the WeChat Open SDK's event handler (obfuscated as com.b.a.b.g.b): a(d.a) gets a
 * request from WeChat, a(d.b) a response.
 */
public interface b {
    void a(com.b.a.b.d.a req);

    void a(com.b.a.b.d.b resp);
}
