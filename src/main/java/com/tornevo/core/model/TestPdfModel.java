/*
 * Holds no state; an instance carries only its type.
 */
package com.tornevo.core.model;

public class TestPdfModel {
    public TestPdfModel() {}
}
