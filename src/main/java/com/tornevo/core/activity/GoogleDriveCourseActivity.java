/*
 * Loads the user's Drive courses into driveCourses and the list. It routes the adapter's
 * callbacks: opening a course goes to openDriveCourse and showing details to showDriveDetail.
 */
package com.tornevo.core.activity;

import com.tornevo.core.adapter.GoogleDriveCourseAdapter;

/** Google Drive courses, narrowed by the "subCategory" extra; a bought one opens its folder. */
public class GoogleDriveCourseActivity extends ContentActivity {
    @Override
    protected void loadList() {
        String subCategory = getIntent().getStringExtra("subCategory");
        fetchList(api.getDriveCourses(userId()), courses -> {
            driveCourses = courses;
            list.setAdapter(new GoogleDriveCourseAdapter(this, this, courses, false, "", true, subCategory == null ? "" : subCategory));
        });
    }

    public void nextActivity(String courseId, String testSeriesId) {
        // testSeriesId is not used; only the course id picks the folder.
        openDriveCourse(courseId);
    }

    public void moveToCourseDetailFragment() {
        showDriveDetail();
    }
}
