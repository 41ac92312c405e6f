/*
 * Read-only course record: name, thumbnail, description, five separate feature lines, demo video
 * and PDF, price and MRP, exam category and subcategory, plus nested pricing plans, study material
 * and book. With no setters or argument constructor, only reflection-based code can fill it.
 */
package com.tornevo.core.model;

import java.util.List;

public class CourseModel {
    private String id;
    private String courseName;
    private String courseThumbnail;
    private String courseDescription;
    private String courseFeature1;
    private String courseFeature2;
    private String courseFeature3;
    private String courseFeature4;
    private String courseFeature5;
    private String courseDemoVideo;
    private String courseDemoPdf;
    /**
     * Price and MRP are strings, so any arithmetic needs parsing first, and parsing fails on
     * non-numeric text.
     */
    private String price;
    private String mrp;
    /**
     * isPaid and isFeatured hold flags as text, so compare them as strings, since no boolean form
     * is offered.
     */
    private String isPaid;
    private String isFeatured;
    private String examCategory;
    private String subExamCategory;
    /**
     * The only snake_case field, and its getter keeps the same spelling.
     */
    private String test_series_id;
    /**
     * Stays null unless filled, so check it before iterating.
     */
    private List<CoursePricingPlansModel> pricingPlans;
    /**
     * Two more flags kept as strings, paired by name with studyMaterial and bookModel below.
     */
    private String studyMaterialCompulsory;
    private String bookCompulsory;
    private StudyMaterialModel studyMaterial;
    private BookModel bookModel;

    public CourseModel() {}

    public String getId() { return id; }
    public String getCourseName() { return courseName; }
    public String getCourseThumbnail() { return courseThumbnail; }
    public String getCourseDescription() { return courseDescription; }
    public String getCourseFeature1() { return courseFeature1; }
    public String getCourseFeature2() { return courseFeature2; }
    public String getCourseFeature3() { return courseFeature3; }
    public String getCourseFeature4() { return courseFeature4; }
    public String getCourseFeature5() { return courseFeature5; }
    public String getCourseDemoVideo() { return courseDemoVideo; }
    public String getCourseDemoPdf() { return courseDemoPdf; }
    public String getPrice() { return price; }
    public String getMrp() { return mrp; }
    public String getIsPaid() { return isPaid; }
    public String getIsFeatured() { return isFeatured; }
    public String getExamCategory() { return examCategory; }
    public String getSubExamCategory() { return subExamCategory; }
    public String getTest_series_id() { return test_series_id; }
    public List<CoursePricingPlansModel> getPricingPlans() { return pricingPlans; }
    public String getStudyMaterialCompulsory() { return studyMaterialCompulsory; }
    public String getBookCompulsory() { return bookCompulsory; }
    public StudyMaterialModel getStudyMaterial() { return studyMaterial; }
    public BookModel getBookModel() { return bookModel; }
}
