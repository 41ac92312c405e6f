/*
 * Read-only store product with id, name, price and image, all strings, so price needs parsing
 * before any arithmetic.
 */
package com.tornevo.core.model;

public class ProductDataItem {
    private String id;
    private String name;
    private String price;
    private String image;

    public ProductDataItem() {}

    public String getId() { return id; }
    public String getName() { return name; }
    public String getPrice() { return price; }
    public String getImage() { return image; }
}
