package com.tornevo.core.model;

public enum PurchaseType {
    Course(1), TestSeries(2), Quiz(3), Store(4), GoogleDriveCourse(6);

    private final int key;

    PurchaseType(int key) { this.key = key; }

    public int getKey() { return key; }
}
