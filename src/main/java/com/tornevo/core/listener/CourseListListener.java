/*
 * Five void callbacks: setCourses and setCourseSubs take CourseModel lists, setSelectedCourse
 * takes one course, and two take nothing.
 */
package com.tornevo.core.listener;

import com.tornevo.core.model.CourseModel;
import java.util.List;

public interface CourseListListener {
    void setCourses(List<CourseModel> courses);
    void setCourseSubs(List<CourseModel> courses);
    void setLayoutForNoConnection();
    void setSelectedCourse(CourseModel course);
    void hideDialog();
}
