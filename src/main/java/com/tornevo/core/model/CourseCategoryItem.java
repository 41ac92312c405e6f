package com.tornevo.core.model;

public class CourseCategoryItem {
    private String examCategory;
    private String image;

    public CourseCategoryItem() {}

    public CourseCategoryItem(String examCategory) {
        this.examCategory = examCategory;
    }

    public String getExamCategory() { return examCategory; }
    public String getImage() { return image; }
}
