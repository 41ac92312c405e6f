package com.tornevo.core.activity;

/**
 * Adds nothing to TitleActivity; this screen is just the titled host.
 */
public class FreeClassActivity extends TitleActivity {
}
