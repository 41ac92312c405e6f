/*
 * Plain screen with TitleActivity's layout and manifest label title.
 */
package com.tornevo.core.activity;

public class ZoomRecordActivity extends TitleActivity {
}
