/*
 * No members of its own; behaves exactly as TitleActivity does.
 */
package com.tornevo.core.activity;

public class MockTestPDFActivity extends TitleActivity {
}
