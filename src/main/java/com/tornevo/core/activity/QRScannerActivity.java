/*
 * Plain titled screen: TitleActivity's default layout and manifest label.
 */
package com.tornevo.core.activity;

public class QRScannerActivity extends TitleActivity {
}
