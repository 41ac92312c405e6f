package com.tornevo.core.activity;

import com.tornevo.core.model.GoogleDriveCourseModel;
import com.tornevo.core.model.TeacherPaidCourseModel;

public class TeacherDetailsActivity extends ListHostActivity {
    public void showBottomPaymentDialog(int id, int itemType, String name, TeacherPaidCourseModel course, TeacherDetailsActivity activity) {
        startPayment(id, itemType, name, course.getPrice(), this, 0, 0);
    }

    public void showBottomPaymentDialog(int id, int itemType, String name, GoogleDriveCourseModel course, GoogleDriveCourseActivity activity) {
        startPayment(id, itemType, name, course.getPrice(), this, 0, 0);
    }

    public void moveToGDCourseDetailFragment() {
        moveToCourseDetailFragment();
    }
}
