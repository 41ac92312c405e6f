/*
 * Serializable title and URL pair, so it can travel as an Intent or Bundle extra; both values are
 * fixed at construction.
 */
package com.tornevo.core.model;

import java.io.Serializable;

public class SimpleExoPlayerBundle implements Serializable {
    private String title;
    private String url;

    public SimpleExoPlayerBundle(String title, String url) {
        this.title = title;
        this.url = url;
    }

    public String getTitle() { return title; }
    public String getUrl() { return url; }
}
