/*
 * An empty subclass; TitleActivity supplies all of this screen's behaviour.
 */
package com.tornevo.core.activity;

public class OfflineCenterActivity extends TitleActivity {
}
