package com.tornevo.server;

/** Issue 8: test series, titles and attempts. */
class TestSeries {

    static void register(StubServer s) {
    }
}
