/*
 * Fetches course lists and categories from the server and hands them to screen listeners, keeping
 * some of them in static caches that every instance shares. Each fetch goes through
 * RetrofitClient.enqueue, so results arrive on the main thread. A list fetch copies the answer,
 * stores it in a cache when one is given, then notifies the listener unless this instance was
 * cleared. Screens later read the caches or filter them by exam category, and the selected course
 * is static as well, so another screen can pick it up.
 */
package com.tornevo.core.viewmodel;

import android.app.Activity;
import android.widget.Toast;

import androidx.lifecycle.ViewModel;

import com.tornevo.core.App;
import com.tornevo.core.R;
import com.tornevo.core.listener.CourseDetailListener;
import com.tornevo.core.listener.CourseListListener;
import com.tornevo.core.model.CourseCategoryItem;
import com.tornevo.core.model.CourseModel;
import com.tornevo.core.retrofit.RetrofitClient;
import com.tornevo.core.utils.LoginManager;

import java.util.ArrayList;
import java.util.List;

public class CourseViewModel extends ViewModel {

    /**
     * Static, so these lists outlive any one ViewModel and are shared across screens; each
     * successful fetch replaces the reference rather than the contents.
     */
    private static List<CourseModel> allCourses = new ArrayList<>();
    private static List<CourseModel> myCourses = new ArrayList<>();
    private static List<CourseModel> subscriptionCourses = new ArrayList<>();
    /**
     * Unlike the course lists, this list object is kept, and only its contents are swapped.
     */
    private static List<CourseCategoryItem> categories = new ArrayList<>();
    /**
     * Static as well, so setSelectedCourse on one screen's model is seen by getSelectedCourse on
     * another's.
     */
    private static CourseModel selectedCourse;
    /**
     * Per instance: onCleared sets it so that late network answers stop reaching a listener whose
     * screen is gone.
     */
    private boolean cleared;

    /** Fills the categories cache from the server; the course screens read it later. */
    public void fetchCategories() {
        RetrofitClient.enqueue(RetrofitClient.getInstance().getApi().getCourseCategories(), data -> {
            // Cleared and refilled only on success; a failure leaves the previous contents in
            // place.
            categories.clear();
            if (data != null) categories.addAll(data);
        }, () -> {});
    }

    public void fetchAllCourses(CourseListListener listener) {
        load(listener, "all", null, list -> allCourses = list);
    }

    public void fetchAllCoursesByClass(int classNumber, CourseListListener listener) {
        // Class-filtered lists are not cached, so getAllCourse keeps the last unfiltered answer.
        load(listener, "all", classNumber, null);
    }

    public void fetchMyCourses(CourseListListener listener) {
        load(listener, "my", null, list -> myCourses = list);
    }

    public void fetchMyCoursesByClass(int classNumber, CourseListListener listener) {
        load(listener, "my", classNumber, null);
    }

    public void fetchFreeCourseList(CourseListListener listener) {
        load(listener, "free", null, null);
    }

    public void fetchSubscriptionCourses(CourseListListener listener) {
        load(listener, "subscription", null, list -> subscriptionCourses = list);
    }

    /** Asks the server for a course list; the answer fills the cache (if any) and reaches the listener unless this model was cleared. */
    private void load(CourseListListener listener, String list, Integer classNumber, RetrofitClient.OnData<List<CourseModel>> cache) {
        // The user id is read when the request is built; an empty id from LoginManager is sent as
        // it is.
        String userId = LoginManager.getInstance().getUserId();
        RetrofitClient.enqueue(RetrofitClient.getInstance().getApi().getCourses(userId, list, classNumber), data -> {
            // Copying gives the cache and the listener a list this class owns; a null data field
            // becomes an empty list rather than a failure.
            List<CourseModel> courses = data == null ? new ArrayList<>() : new ArrayList<>(data);
            // The cache is written before the cleared check, so a late answer still refreshes the
            // shared cache even when no screen is listening.
            if (cache != null) cache.onData(courses);
            if (cleared) return;
            listener.hideDialog();
            // Only the subscription list goes to setCourseSubs; the all, my and free lists go to
            // setCourses.
            if ("subscription".equals(list)) listener.setCourseSubs(courses);
            else listener.setCourses(courses);
        }, () -> {
            // Failure covers HTTP errors, a non-200 error value and a lost connection alike, and
            // all of them show the no-connection layout.
            if (cleared) return;
            listener.hideDialog();
            listener.setLayoutForNoConnection();
        });
    }

    @Override
    protected void onCleared() {
        cleared = true;
    }

    public List<CourseModel> getAllCourse() {
        // Returns the cache itself, not a copy; a later fetch swaps the reference, so a list taken
        // earlier keeps its old contents.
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

    public List<CourseModel> getSubscriptionCategoryCourses(String category) {
        return byCategory(subscriptionCourses, category);
    }

    public List<CourseModel> getFitAppCategoryCourses(CourseCategoryItem item) {
        // A null item returns every cached course, since byCategory treats a null category as no
        // filter.
        return byCategory(allCourses, item == null ? null : item.getExamCategory());
    }

    public List<CourseCategoryItem> getCourseCategoriesFromCache() {
        return categories;
    }

    public static List<CourseModel> byCategory(List<CourseModel> list, String category) {
        if (list == null) return new ArrayList<>();
        // A blank category means no filter, but a copy is still returned. Example: courses with
        // categories "SSC", "ssc" and null, filtered by "Ssc", keep the first two; the null one
        // never matches.
        if (category == null || category.trim().isEmpty()) return new ArrayList<>(list);
        List<CourseModel> out = new ArrayList<>();
        for (CourseModel c : list) if (category.equalsIgnoreCase(c.getExamCategory())) out.add(c);
        return out;
    }

    public void setSelectedCourse(CourseModel course) {
        selectedCourse = course;
    }

    public void getSelectedCourse(CourseDetailListener listener) {
        listener.setView(selectedCourse);
    }

    boolean isSelected(String courseId) {
        // courseId must not be null, because equals is called on it.
        return selectedCourse != null && courseId.equals(selectedCourse.getId());
    }

    public void requestDemo(CourseDetailListener listener, String courseId, String phone) {
        // Failure shows its toast through the application context, so no screen reference is
        // needed.
        RetrofitClient.enqueue(RetrofitClient.getInstance().getApi().requestDemo(LoginManager.getInstance().getUserId(), courseId, phone),
                data -> listener.openOTPDialog(), () -> Toast.makeText(App.get(), R.string.demo_request_failed, Toast.LENGTH_SHORT).show());
    }

    /** Right OTP: the dialog closes with a confirmation; wrong: a message and the dialog stays. */
    public void requestDemoVerification(CourseDetailListener listener, String courseId, String otp, Activity activity) {
        // Any failure, whether from the network or the server, shows the incorrect OTP message.
        RetrofitClient.enqueue(RetrofitClient.getInstance().getApi().verifyDemoRequest(LoginManager.getInstance().getUserId(), courseId, otp), data -> {
            listener.hideOTPDialog();
            Toast.makeText(activity, R.string.demo_request_confirmed, Toast.LENGTH_LONG).show();
        }, () -> Toast.makeText(activity, R.string.incorrect_otp, Toast.LENGTH_SHORT).show());
    }

    /** 0 = checkout, 1 = PayTM-style transaction; both go through the host. */
    public void callPaymentApi(CourseDetailListener listener, CourseModel course, int paymentOption, int isStudyMaterialSelected, int isBookSelected) {
        // Only 1 selects the other transaction path; any other value, not just 0, starts the
        // standard payment.
        if (paymentOption == 1) listener.startPayTMTransaction();
        else listener.startPayment();
    }
}
