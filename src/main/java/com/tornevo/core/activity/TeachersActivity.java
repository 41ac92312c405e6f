/*
 * Plain screen from TitleActivity: shared layout, manifest label title.
 */
package com.tornevo.core.activity;

public class TeachersActivity extends TitleActivity {
}
