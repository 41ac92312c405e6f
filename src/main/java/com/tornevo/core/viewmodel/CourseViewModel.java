package com.tornevo.core.viewmodel;

import android.app.Activity;

import androidx.lifecycle.ViewModel;

import com.google.gson.Gson;
import com.tornevo.core.listener.CourseDetailListener;
import com.tornevo.core.listener.CourseListListener;
import com.tornevo.core.model.CourseCategoryItem;
import com.tornevo.core.model.CourseModel;

import java.util.ArrayList;
import java.util.List;

public class CourseViewModel extends ViewModel {

    private static List<CourseModel> allCourses = new ArrayList<>();
    private static List<CourseModel> myCourses = new ArrayList<>();
    private static List<CourseModel> subscriptionCourses = new ArrayList<>();
    private static List<CourseCategoryItem> categories = new ArrayList<>();
    private static CourseModel selectedCourse;

    /** Fills the categories cache from the server; the course screens read it later. */
    public void fetchCategories() {
        com.tornevo.core.retrofit.RetrofitClient.enqueue(com.tornevo.core.retrofit.RetrofitClient.getInstance().getApi().getCourseCategories(), data -> {
            categories.clear();
            if (data != null) categories.addAll(data);
        }, () -> {});
    }

    public void fetchAllCourses(CourseListListener listener) {
        listener.hideDialog();
    }

    public void fetchAllCoursesByClass(int classNumber, CourseListListener listener) {
        listener.hideDialog();
    }

    public void fetchMyCourses(CourseListListener listener) {
        listener.hideDialog();
    }

    public void fetchMyCoursesByClass(int classNumber, CourseListListener listener) {
        listener.hideDialog();
    }

    public void fetchFreeCourseList(CourseListListener listener) {
        listener.hideDialog();
    }

    public void fetchSubscriptionCourses(CourseListListener listener) {
        listener.hideDialog();
    }

    public List<CourseModel> getAllCourse() {
        return allCourses;
    }

    public List<CourseModel> getMyCourse() {
        return myCourses;
    }

    public List<CourseModel> getSubscriptionCourses() {
        return subscriptionCourses;
    }

    public List<CourseModel> getCategoryCourses(String category) {
        return byCategory(allCourses, category);
    }

    public List<CourseModel> getSubcriptionCategoryCourses(String category) {
        return byCategory(subscriptionCourses, category);
    }

    public List<CourseModel> getFitAppCategoryCourses(CourseCategoryItem item) {
        return byCategory(allCourses, item == null ? null : item.getExamCategory());
    }

    public List<CourseCategoryItem> getCourseCategoriesFromCache() {
        return categories;
    }

    static List<CourseModel> byCategory(List<CourseModel> list, String category) {
        if (category == null) return new ArrayList<>(list);
        List<CourseModel> out = new ArrayList<>();
        for (CourseModel c : list) if (category.equalsIgnoreCase(c.getExamCategory())) out.add(c);
        return out;
    }

    public void setSelectedCourse(CourseModel course) {
        selectedCourse = course;
    }

    public void getSelectedCourse(CourseDetailListener listener) {
        listener.setView(selectedCourse != null ? selectedCourse : new Gson().fromJson(
                "{id:'0',isPaid:'0',courseName:'',courseDescription:'',price:'0',mrp:'',courseDemoPdf:'',courseDemoVideo:''}", CourseModel.class));
    }

    public void requestDemo(CourseDetailListener listener, String courseId, String phone) {
    }

    public void requestDemoVerification(CourseDetailListener listener, String courseId, String otp, Activity activity) {
    }

    /** 0 = checkout, 1 = PayTM-style transaction; both go through the host. */
    public void callPaymentApi(CourseDetailListener listener, CourseModel course, int paymentOption, int isStudyMaterialSelected, int isBookSelected) {
        if (paymentOption == 1) listener.startPayTMTransaction();
        else listener.startPayment();
    }
}
