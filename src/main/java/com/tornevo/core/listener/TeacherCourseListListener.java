/*
 * One method that receives a TeacherPaidCourseModel, so a lambda can implement it.
 */
package com.tornevo.core.listener;

import com.tornevo.core.model.TeacherPaidCourseModel;

public interface TeacherCourseListListener {
    void setSelectedPaidCourse(TeacherPaidCourseModel course);
}
