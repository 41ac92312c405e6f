/*
 * Retrofit service that declares every server endpoint the app calls; RetrofitClient builds the
 * implementation against the configured base URL. Calling a method only describes a request and
 * returns an unstarted Call, which RetrofitClient.enqueue then runs. Every answer is ApiResponse
 * or a subclass of it, and the generic argument decides how Gson reads the data field, so changing
 * a type here changes how the JSON is parsed.
 */
package com.tornevo.core.retrofit;

import com.google.gson.JsonObject;
import com.tornevo.core.model.ApiResponse;
import com.tornevo.core.model.CaModel;
import com.tornevo.core.model.CourseCategoryItem;
import com.tornevo.core.model.CourseModel;
import com.tornevo.core.model.DemoRequestResponseDataModel;
import com.tornevo.core.model.DiscountModel;
import com.tornevo.core.model.GoogleDriveCourseModel;
import com.tornevo.core.model.JobNotification;
import com.tornevo.core.model.PopUpModel;
import com.tornevo.core.model.ProductDataItem;
import com.tornevo.core.model.QuizQuestionsModel;
import com.tornevo.core.model.QuizTitleModel;
import com.tornevo.core.model.SignUpResponse;
import com.tornevo.core.model.SliderModel;
import com.tornevo.core.model.TeacherModel;
import com.tornevo.core.model.TestPaperModel;
import com.tornevo.core.model.TestSeriesModel;
import com.tornevo.core.model.TestTitleModel;
import com.tornevo.core.model.TopScorerItem;
import com.tornevo.core.model.YoutubeApiResponseItem;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

public interface Api {

    // sign-up and leads
    @GET("api/verifySignUp")
    Call<SignUpResponse> verifySignUp(@Query("email") String email, @Query("otp") String otp);

    /**
     * Form-encoded POST: the ints are sent as decimal text, and a null remarks value is left out
     * of the body, because Retrofit skips null fields.
     */
    @FormUrlEncoded
    @POST("api/insertLeads")
    Call<ApiResponse<Object>> insertLeads(@Field("userId") String userId, @Field("itemId") int itemId,
                                          @Field("purchaseTypeKey") int purchaseTypeKey, @Field("remarks") String remarks);

    // home
    @GET("api/getSliders")
    Call<ApiResponse<List<SliderModel>>> getSliders();

    /**
     * Returns a list of key records; see YoutubeApiResponseItem for the exact JSON key it expects.
     */
    @GET("api/getYoutubeApis")
    Call<ApiResponse<List<YoutubeApiResponseItem>>> getYoutubeApis();

    /**
     * Takes no parameters; the category list it returns fills CourseViewModel's shared cache.
     */
    @GET("api/getCourseCategories")
    Call<ApiResponse<List<CourseCategoryItem>>> getCourseCategories();

    // courses
    @GET("api/getCourses")
    Call<ApiResponse<List<CourseModel>>> getCourses(@Query("userId") String userId, @Query("list") String list, @Query("classId") Integer classId);

    // course detail and purchase
    @FormUrlEncoded
    @POST("api/requestDemo")
    Call<ApiResponse<DemoRequestResponseDataModel>> requestDemo(@Field("userId") String userId, @Field("courseId") String courseId, @Field("phone") String phone);

    /**
     * Sends the OTP for the same user and course as requestDemo; CourseViewModel treats any
     * non-200 answer as a wrong code.
     */
    @FormUrlEncoded
    @POST("api/verifyDemoRequest")
    Call<ApiResponse<DemoRequestResponseDataModel>> verifyDemoRequest(@Field("userId") String userId, @Field("courseId") String courseId, @Field("otp") String otp);

    /**
     * A GET with query parameters, so the coupon code travels in the URL; any null argument drops
     * its parameter from the query.
     */
    @GET("api/applyCoupon")
    Call<ApiResponse<DiscountModel>> applyCoupon(@Query("userId") String userId, @Query("couponCode") String couponCode, @Query("purchaseType") String purchaseType, @Query("itemId") String itemId);

    /**
     * Sends the item, its type, the study material and the book as ints beside string plan and
     * coupon values, and reads the answer as a flat string-to-string map.
     */
    @FormUrlEncoded
    @POST("api/createOrder")
    Call<ApiResponse<Map<String, String>>> createOrder(@Field("userId") String userId, @Field("itemId") int itemId, @Field("itemType") int itemType, @Field("planId") String planId,
                                                       @Field("studyMaterial") int studyMaterial, @Field("book") int book, @Field("couponCode") String couponCode);

    /**
     * The payload stays a raw JsonObject, so callers pick its fields by name rather than through a
     * model.
     */
    @FormUrlEncoded
    @POST("api/confirmPayment")
    Call<ApiResponse<JsonObject>> confirmPayment(@Field("userId") String userId, @Field("orderId") String orderId, @Field("paymentId") String paymentId);

    /**
     * itemId is a string here, while createOrder and insertLeads send it as an int.
     */
    @FormUrlEncoded
    @POST("api/requestEmi")
    Call<ApiResponse<String>> requestEmi(@Field("userId") String userId, @Field("itemId") String itemId);

    // test series
    @GET("api/testSeries")
    Call<ApiResponse<List<TestSeriesModel>>> getTestSeries(@Query("userId") String userId, @Query("type") String type, @Query("courseId") String courseId);

    /**
     * Lists the tests of one series for one user; each entry carries its own nested paper state.
     */
    @GET("api/testTitles")
    Call<ApiResponse<List<TestTitleModel>>> getTestTitles(@Query("userId") String userId, @Query("seriesId") String seriesId);

    /**
     * data is a boxed Integer that is null when the JSON data field is absent or null, so check it
     * before unboxing.
     */
    @GET("api/testAttemptsLeft")
    Call<ApiResponse<Integer>> getTestAttemptsLeft(@Query("userId") String userId, @Query("testId") String testId);

    /**
     * Returns the attempt state of one test for one user.
     */
    @GET("api/testAttempt")
    Call<ApiResponse<TestPaperModel>> getTestAttempt(@Query("userId") String userId, @Query("testId") String testId);

    /**
     * Answers with an Integer, the same shape as testAttemptsLeft.
     */
    @FormUrlEncoded
    @POST("api/reattemptTest")
    Call<ApiResponse<Integer>> reattemptTest(@Field("userId") String userId, @Field("testId") String testId);

    /**
     * Form POST; a null name or phone is left out of the body rather than sent empty.
     */
    @FormUrlEncoded
    @POST("api/offlineTestForm")
    Call<ApiResponse<Object>> postOfflineTestForm(@Field("userId") String userId, @Field("seriesId") String seriesId, @Field("name") String name, @Field("phone") String phone);

    // quiz and popups
    @GET("api/dailyQuiz")
    Call<ApiResponse<QuizTitleModel>> getDailyQuiz();

    /**
     * quizId goes as a string here but as an int in quizRank and quizTopScorers, so callers
     * convert between the two.
     */
    @GET("api/quizQuestions")
    Call<ApiResponse<List<QuizQuestionsModel>>> getQuizQuestions(@Query("quizId") String quizId);

    /**
     * Named get but sent as a form POST carrying the score and the total; the answer is a
     * string-to-int map.
     */
    @FormUrlEncoded
    @POST("api/quizRank")
    Call<ApiResponse<Map<String, Integer>>> getQuizRank(@Field("quizId") int quizId, @Field("userId") String userId,
                                                        @Field("score") int score, @Field("total") int total);

    /**
     * Top scorers for one quiz, with the quiz id sent as an int query parameter.
     */
    @GET("api/quizTopScorers")
    Call<ApiResponse<List<TopScorerItem>>> getQuizTopScorers(@Query("quizId") int quizId);

    /**
     * Declared with ArrayList rather than List, so Gson builds an ArrayList directly for the data
     * field.
     */
    @GET("api/popups")
    Call<ApiResponse<ArrayList<PopUpModel>>> getPopups();

    /**
     * Shares api/popupTarget with getPopupTestSeries and reads the answer as a CourseModel, so the
     * caller must choose the method that matches the type it sends.
     */
    @GET("api/popupTarget")
    Call<ApiResponse<CourseModel>> getPopupCourse(@Query("type") String type, @Query("id") String id, @Query("userId") String userId);

    /**
     * Same endpoint as getPopupCourse, read here as a TestSeriesModel.
     */
    @GET("api/popupTarget")
    Call<ApiResponse<TestSeriesModel>> getPopupTestSeries(@Query("type") String type, @Query("id") String id, @Query("userId") String userId);

    // content lists
    @GET("api/currentAffairs")
    Call<ApiResponse<List<CaModel>>> getCurrentAffairs();

    /**
     * Blogs reuse CaModel, the current-affairs type, so both lists share one item shape.
     */
    @GET("api/blogs")
    Call<ApiResponse<List<CaModel>>> getBlogs();

    /**
     * Paged by an int page number within an int category.
     */
    @GET("api/jobs")
    Call<ApiResponse<List<JobNotification>>> getJobs(@Query("category") int category, @Query("page") int page);

    /**
     * A null category or subCategory is left out of the query string.
     */
    @GET("api/products")
    Call<ApiResponse<List<ProductDataItem>>> getProducts(@Query("category") String category, @Query("subCategory") String subCategory);

    /**
     * Drive course list for one user, with the same item type that TeacherModel nests.
     */
    @GET("api/driveCourses")
    Call<ApiResponse<List<GoogleDriveCourseModel>>> getDriveCourses(@Query("userId") String userId);

    /**
     * Returns a single teacher whose two course lists come nested in the same answer.
     */
    @GET("api/teacher")
    Call<ApiResponse<TeacherModel>> getTeacher(@Query("userId") String userId, @Query("teacherId") String teacherId);
}
