/*
 * Basic screen: TitleActivity layout with the manifest label as title.
 */
package com.tornevo.core.activity;

public class StudyMaterialActivity extends TitleActivity {
}
