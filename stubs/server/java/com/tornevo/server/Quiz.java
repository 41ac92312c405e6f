package com.tornevo.server;

/** Issue 9: daily quiz, ranks, top scorers, popups. */
class Quiz {

    static void register(StubServer s) {
    }
}
