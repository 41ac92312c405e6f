/*
 * Subclasses TitleActivity without adding or overriding any behaviour.
 */
package com.tornevo.core.activity;

public class NoteActivity extends TitleActivity {
}
