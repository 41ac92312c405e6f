package com.tornevo.server;

/** Issue 5: home tiles, slider and YouTube API entries. */
class Home {

    static void register(StubServer s) {
    }
}
