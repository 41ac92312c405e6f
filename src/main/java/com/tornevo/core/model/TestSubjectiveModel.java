/*
 * Carries no fields; an instance stands only for its type.
 */
package com.tornevo.core.model;

public class TestSubjectiveModel {
    public TestSubjectiveModel() {}
}
