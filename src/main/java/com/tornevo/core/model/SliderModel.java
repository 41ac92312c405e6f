/*
 * Home slider entry from api/getSliders: a title and an image string, both read-only.
 */
package com.tornevo.core.model;

public class SliderModel {
    private String title;
    private String image;

    public SliderModel() {}

    public String getTitle() { return title; }
    public String getImage() { return image; }
}
