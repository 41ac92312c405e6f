package com.tornevo.core.activity;

/** Plays the "url" extra in a web view under its "title". */
public class YoutubePlayerActivity extends PdfViewerActivity {
}
