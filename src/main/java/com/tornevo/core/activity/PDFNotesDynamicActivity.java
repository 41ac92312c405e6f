/*
 * Plain screen showing TitleActivity's default layout under its manifest label.
 */
package com.tornevo.core.activity;

public class PDFNotesDynamicActivity extends TitleActivity {
}
