package com.tornevo.server;

/** Issue 7: course detail: demo requests, coupons, orders, payments. */
class Purchases {

    static void register(StubServer s) {
    }
}
