/*
 * Screen with TitleActivity's standard layout, titled by its manifest label.
 */
package com.tornevo.core.activity;

public class PreviousYearsPaperActivity extends TitleActivity {
}
