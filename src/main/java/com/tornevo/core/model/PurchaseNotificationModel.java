/*
 * Holds a course name, id, thumbnail, test series id and PurchaseType, all set once in the
 * constructor. The fields are private and have no getters, so only reflection-based code reads
 * them.
 */
package com.tornevo.core.model;

public class PurchaseNotificationModel {
    private String courseName;
    private String id;
    private String thumbnail;
    private String testSeriesId;
    private PurchaseType purchaseType;

    public PurchaseNotificationModel(String courseName, String id, String thumbnail, String testSeriesId, PurchaseType purchaseType) {
        this.courseName = courseName;
        this.id = id;
        this.thumbnail = thumbnail;
        this.testSeriesId = testSeriesId;
        this.purchaseType = purchaseType;
    }
}
