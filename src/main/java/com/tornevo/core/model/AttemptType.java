/*
 * Three constants, correct, wrong and skipped, whose name() values stay lower case as written.
 */
package com.tornevo.core.model;

public enum AttemptType {
    correct, wrong, skipped
}
