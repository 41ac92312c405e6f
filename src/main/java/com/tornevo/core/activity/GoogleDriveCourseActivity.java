package com.tornevo.core.activity;

import com.tornevo.core.model.GoogleDriveCourseModel;

public class GoogleDriveCourseActivity extends ListHostActivity {
    public void showBottomPaymentDialog(int id, int itemType, String name, GoogleDriveCourseModel course, GoogleDriveCourseActivity activity) {
        startPayment(id, itemType, name, course.getPrice(), this, 0, 0);
    }
}
