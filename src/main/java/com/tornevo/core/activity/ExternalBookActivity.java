package com.tornevo.core.activity;

/**
 * Adds nothing to TitleActivity; this screen is just the titled host.
 */
public class ExternalBookActivity extends TitleActivity {
}
