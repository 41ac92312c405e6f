// Stand-in for com.google.android.youtube.player.YouTubeInitializationResult (YouTube Android Player API), written for this project.
package com.google.android.youtube.player;

/** Initialization never fails in the stand-in, so no result is ever reported. */
public enum YouTubeInitializationResult {
}
