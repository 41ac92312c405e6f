/*
 * One exam category name, set by the one-argument constructor or left null by the empty one. It
 * has no setter.
 */
package com.tornevo.core.model;

public class CourseCategoryItem {
    private String examCategory;

    public CourseCategoryItem() {}

    public CourseCategoryItem(String examCategory) {
        this.examCategory = examCategory;
    }

    public String getExamCategory() { return examCategory; }
}
