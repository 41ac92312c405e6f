/*
 * Two purchase kinds, each with a fixed int key: Course is 1 and TestSeries is 2.
 */
package com.tornevo.core.model;

public enum PurchaseType {
    Course(1), TestSeries(2);

    private final int key;

    PurchaseType(int key) { this.key = key; }

    public int getKey() { return key; }
}
