/*
 * Exposes the YouTube API key held in DeveloperConstants through a single static getter.
 */
package com.tornevo.core.utils;

import com.tornevo.core.constant.DeveloperConstants;

public class YouTubePlayerConfig {
    public static String getApiKey() { return DeveloperConstants.YOUTUBE_API_KEY; }
}
