/*
 * Five void callbacks: setView receives a CourseModel, and the other four take no arguments.
 */
package com.tornevo.core.listener;

import com.tornevo.core.model.CourseModel;

public interface CourseDetailListener {
    void setView(CourseModel courseModel);
    void startPayment();
    void startPayTMTransaction();
    void openOTPDialog();
    void hideOTPDialog();
}
