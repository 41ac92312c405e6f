/*
 * Simple screen from TitleActivity: default layout, manifest label.
 */
package com.tornevo.core.activity;

public class TimeTableVideoActivity extends TitleActivity {
}
