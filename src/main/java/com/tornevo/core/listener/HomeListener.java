/*
 * One method that receives a CourseCategoryItem list, so a lambda can implement it.
 */
package com.tornevo.core.listener;

import com.tornevo.core.model.CourseCategoryItem;
import java.util.List;

public interface HomeListener {
    void setCategories(List<CourseCategoryItem> categories);
}
