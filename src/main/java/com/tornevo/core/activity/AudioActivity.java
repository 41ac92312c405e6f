/*
 * Adds nothing to TitleActivity; this screen is exactly a TitleActivity.
 */
package com.tornevo.core.activity;

public class AudioActivity extends TitleActivity {
}
