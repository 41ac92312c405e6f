/*
 * Two callbacks: one receives a list of CourseTestSeriesDataModel, and the other takes no
 * arguments.
 */
package com.tornevo.core.listener;

import com.tornevo.core.model.CourseTestSeriesDataModel;
import java.util.List;

public interface CourseTestSeriesListener {
    void setData(List<CourseTestSeriesDataModel> list);
    void setNoDataLayout();
}
