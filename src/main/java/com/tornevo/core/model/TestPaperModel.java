/*
 * Test attempt state from api/testAttempt; the only value kept is whether the attempt is
 * completed.
 */
package com.tornevo.core.model;

public class TestPaperModel {
    private boolean isCompleted;

    public TestPaperModel() {}

    public boolean isCompleted() { return isCompleted; }
}
