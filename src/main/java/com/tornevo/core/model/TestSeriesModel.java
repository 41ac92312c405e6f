/*
 * Test series entry from api/testSeries and api/popupTarget, with its flags, prices and counts all
 * kept as the strings the server sends.
 */
package com.tornevo.core.model;

public class TestSeriesModel {
    private String id;
    private String title;
    private String isPaid;
    private String offerPrice;
    private String price;
    private String feature1;
    private String feature2;
    private String feature3;
    private String logo;
    private String offlineTest;
    private String totalTestTitle;
    private String totaltestpdf;

    public TestSeriesModel() {}

    public String getId() { return id; }
    public String getTitle() { return title; }
    public String getIsPaid() { return isPaid; }
    public String getOfferPrice() { return offerPrice; }
    public String getPrice() { return price; }
    public String getFeature1() { return feature1; }
    public String getFeature2() { return feature2; }
    public String getFeature3() { return feature3; }
    public String getLogo() { return logo; }
    public String getOfflineTest() { return offlineTest; }
    public String getTotalTestTitle() { return totalTestTitle; }
    public String getTotaltestpdf() { return totaltestpdf; }

    /**
     * Prints only id, title, isPaid and offerPrice; the other eight fields are left out.
     */
    @Override
    public String toString() { return "TestSeriesModel{id=" + id + ", title=" + title + ", isPaid=" + isPaid + ", offerPrice=" + offerPrice + "}"; }
}
