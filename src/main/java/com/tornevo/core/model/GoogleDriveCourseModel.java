/*
 * Read-only course entry: title, teacher name and image, thumbnail, exam logo, paid flag, price,
 * exam subcategory, features and link. All are strings, so isPaid is compared as text and features
 * is one string, not a list.
 */
package com.tornevo.core.model;

public class GoogleDriveCourseModel {
    private String id;
    private String title;
    private String teacherName;
    private String teacherImage;
    private String thumbnail;
    private String examLogo;
    private String isPaid;
    private String price;
    private String subExamCategory;
    private String features;
    private String link;

    public GoogleDriveCourseModel() {}

    public String getId() { return id; }
    public String getTitle() { return title; }
    public String getTeacherName() { return teacherName; }
    public String getTeacherImage() { return teacherImage; }
    public String getThumbnail() { return thumbnail; }
    public String getExamLogo() { return examLogo; }
    public String getIsPaid() { return isPaid; }
    public String getPrice() { return price; }
    public String getSubExamCategory() { return subExamCategory; }
    public String getFeatures() { return features; }
    public String getLink() { return link; }
}
