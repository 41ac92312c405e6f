package com.tornevo.server;

/** Issue 10: current affairs, blogs, jobs, store, drive and teacher courses. */
class Content {

    static void register(StubServer s) {
    }
}
