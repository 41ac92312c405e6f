/*
 * Declares a screen whose whole behaviour is inherited from TitleActivity.
 */
package com.tornevo.core.activity;

public class CounsellingActivity extends TitleActivity {
}
