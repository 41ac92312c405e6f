package com.tornevo.server;

/** Issue 6: course lists, categories, purchases. */
class Courses {

    static void register(StubServer s) {
    }
}
