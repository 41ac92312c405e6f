/*
 * Read-only study material record with a title, an image and two prices kept as strings; any
 * arithmetic on the prices must parse them first, for example through AppUtil.number.
 */
package com.tornevo.core.model;

public class StudyMaterialModel {
    private String title;
    private String price;
    private String discountPrice;
    private String image;

    public StudyMaterialModel() {}

    public String getTitle() { return title; }
    public String getPrice() { return price; }
    public String getDiscountPrice() { return discountPrice; }
    public String getImage() { return image; }
}
