/*
 * Reuses TestActivity, so it is titled by the selected test when one exists.
 */
package com.tornevo.core.activity;

public class TestSectionActivity extends TestActivity {
}
