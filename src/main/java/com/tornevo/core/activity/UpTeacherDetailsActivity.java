/*
 * Lists the paid courses of the teacher in the "teacherId" extra, titled by the teacher's name.
 * Course rows call back into this activity to show the course detail.
 */
package com.tornevo.core.activity;

import com.tornevo.core.adapter.UpTeacherCourseAdapter;

/** The paid courses of the teacher in the "teacherId" extra. */
public class UpTeacherDetailsActivity extends ContentActivity {
    @Override
    protected void loadList() {
        fetchList(api.getTeacher(userId(), getIntent().getStringExtra("teacherId")), teacher -> {
            titleView.setText(teacher.getName());
            list.setAdapter(new UpTeacherCourseAdapter(this, this, teacher.getCourses(), false, true, this));
        });
    }

    /**
     * Called by UpTeacherCourseAdapter rows. It delegates to ContentActivity's showCourseDetail.
     */
    public void moveToCourseDetailFragment() {
        showCourseDetail();
    }
}
