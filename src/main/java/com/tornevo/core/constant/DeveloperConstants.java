package com.tornevo.core.constant;

/**
 * Compile-time constants are inlined into callers, so a change needs every user rebuilt.
 */
public class DeveloperConstants {
    public static final boolean DISABLE_SCREENSHOT = false;
    // The YouTube player is a stand-in (stubs/java), so no real key is needed.
    public static final String YOUTUBE_API_KEY = "";
}
