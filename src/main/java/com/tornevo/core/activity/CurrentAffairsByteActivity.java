/*
 * A TitleActivity subclass with no fields, methods or overrides.
 */
package com.tornevo.core.activity;

public class CurrentAffairsByteActivity extends TitleActivity {
}
