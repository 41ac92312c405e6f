/*
 * Default TitleActivity screen showing its manifest label as title.
 */
package com.tornevo.core.activity;

public class YoutubeClassActivity2 extends TitleActivity {
}
