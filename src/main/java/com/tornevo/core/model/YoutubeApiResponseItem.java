/*
 * Entry from api/getYoutubeApis; under the default Gson the JSON key must be exactly APIKEY.
 */
package com.tornevo.core.model;

public class YoutubeApiResponseItem {
    private String APIKEY;

    public YoutubeApiResponseItem() {}

    public String getAPIKEY() { return APIKEY; }
}
