/*
 * Screen built entirely by TitleActivity: standard layout, manifest title.
 */
package com.tornevo.core.activity;

public class TableActivity extends TitleActivity {
}
