/*
 * Titled plain screen using TitleActivity's default layout and label.
 */
package com.tornevo.core.activity;

public class SyllabusActivity extends TitleActivity {
}
