/*
 * Read-only book with title, price and image, all strings, so price has to be parsed before any
 * arithmetic.
 */
package com.tornevo.core.model;

public class BookModel {
    private String title;
    private String price;
    private String image;

    public BookModel() {}

    public String getTitle() { return title; }
    public String getPrice() { return price; }
    public String getImage() { return image; }
}
