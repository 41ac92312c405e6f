/*
 * Screen using TitleActivity's shared layout and its own manifest label.
 */
package com.tornevo.core.activity;

public class QuickLinksActivity extends TitleActivity {
}
