/*
 * One method that receives a GoogleDriveCourseModel, so a lambda can implement it.
 */
package com.tornevo.core.listener;

import com.tornevo.core.model.GoogleDriveCourseModel;

public interface GoogleDriveCourseListListener {
    void setSelectedGoogleDriveCourse(GoogleDriveCourseModel course);
}
