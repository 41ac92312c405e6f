/*
 * Teacher returned by api/teacher, with paid courses and drive courses as separate lists; either
 * list is null when the JSON omits it.
 */
package com.tornevo.core.model;

import java.util.List;

public class TeacherModel {
    private String name;
    private List<TeacherPaidCourseModel> courses;
    private List<GoogleDriveCourseModel> driveCourses;

    public TeacherModel() {}

    public String getName() { return name; }
    public List<TeacherPaidCourseModel> getCourses() { return courses; }
    public List<GoogleDriveCourseModel> getDriveCourses() { return driveCourses; }

    /**
     * Yields the bare name, so list widgets that render items through toString show the teacher's
     * name.
     */
    @Override
    public String toString() { return name; }
}
