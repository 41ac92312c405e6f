/*
 * A distinct screen class carrying only TitleActivity's inherited behaviour.
 */
package com.tornevo.core.activity;

public class NavigationLiveClassActivity extends TitleActivity {
}
