package com.tornevo.core.activity;

import androidx.recyclerview.widget.ConcatAdapter;

import com.tornevo.core.adapter.GoogleDriveCourseAdapter;
import com.tornevo.core.adapter.TeacherCourseAdapter;
import com.tornevo.core.model.TeacherPaidCourseModel;

/** The paid and Drive courses of the teacher in the "teacherId" extra. */
public class TeacherDetailsActivity extends ContentActivity {
    @Override
    protected void loadList() {
        fetchList(api.getTeacher(userId(), getIntent().getStringExtra("teacherId")), teacher -> {
            titleView.setText(teacher.getName());
            // driveCourses is assigned before the adapters are built, so it is set by the time
            // rows are tapped.
            driveCourses = teacher.getDriveCourses();
            // ConcatAdapter lists the paid courses first, then the Drive courses.
            list.setAdapter(new ConcatAdapter(new TeacherCourseAdapter(this, this, teacher.getCourses(), false, true, this),
                    new GoogleDriveCourseAdapter(this, this, driveCourses, false, true)));
        });
    }

    /** A Drive course row passes "0" as the second argument; a paid course row passes its test series id. */
    public void nextActivity(String courseId, String testSeriesId) {
        // ("12", "0") opens Drive course 12; ("12", "7") calls nextActivity("12", "7", "1"). A
        // null id takes the paid route.
        if ("0".equals(testSeriesId)) openDriveCourse(courseId);
        else nextActivity(courseId, testSeriesId, "1");
    }

    public void showBottomPaymentDialog(int id, int itemType, String name, TeacherPaidCourseModel course, TeacherDetailsActivity activity) {
        // Only the id, item type, name and course price reach the sheet.
        showPaymentSheet(id, itemType, name, course.getPrice());
    }

    public void moveToCourseDetailFragment() {
        showCourseDetail();
    }

    public void moveToGDCourseDetailFragment() {
        showDriveDetail();
    }
}
