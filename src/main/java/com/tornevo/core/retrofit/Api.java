package com.tornevo.core.retrofit;

import com.tornevo.core.model.ApiResponse;
import com.tornevo.core.model.SignUpResponse;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

public interface Api {

    @GET("api/verifySignUp")
    Call<SignUpResponse> verifySignUp(@Query("email") String email, @Query("otp") String otp);

    @FormUrlEncoded
    @POST("api/insertLeads")
    Call<ApiResponse<Object>> insertLeads(@Field("userId") String userId, @Field("itemId") int itemId,
                                          @Field("purchaseTypeKey") int purchaseTypeKey, @Field("remarks") String remarks);

    // issue 3: sign-up and leads (above)


    // issue 4: doubts


    // issue 5: home
    @GET("api/getSliders")
    Call<ApiResponse<java.util.List<com.tornevo.core.model.SliderModel>>> getSliders();

    @GET("api/getYoutubeApis")
    Call<ApiResponse<java.util.List<com.tornevo.core.model.YoutubeApiResponseItem>>> getYoutubeApis();

    @GET("api/getCourseCategories")
    Call<ApiResponse<java.util.List<com.tornevo.core.model.CourseCategoryItem>>> getCourseCategories();


    // issue 6: courses
    @GET("api/getCourses")
    Call<ApiResponse<java.util.List<com.tornevo.core.model.CourseModel>>> getCourses(@Query("userId") String userId, @Query("list") String list, @Query("classId") Integer classId);


    // issue 7: course detail and purchase
    @FormUrlEncoded
    @POST("api/requestDemo")
    Call<ApiResponse<com.tornevo.core.model.DemoRequestResponseDataModel>> requestDemo(@Field("userId") String userId, @Field("courseId") String courseId, @Field("phone") String phone);

    @FormUrlEncoded
    @POST("api/verifyDemoRequest")
    Call<ApiResponse<com.tornevo.core.model.DemoRequestResponseDataModel>> verifyDemoRequest(@Field("userId") String userId, @Field("courseId") String courseId, @Field("otp") String otp);

    @GET("api/applyCoupon")
    Call<ApiResponse<com.tornevo.core.model.DiscountModel>> applyCoupon(@Query("userId") String userId, @Query("couponCode") String couponCode, @Query("purchaseType") String purchaseType, @Query("itemId") String itemId);

    @FormUrlEncoded
    @POST("api/createOrder")
    Call<ApiResponse<java.util.Map<String, String>>> createOrder(@Field("userId") String userId, @Field("itemId") int itemId, @Field("itemType") int itemType, @Field("planId") String planId,
                                                       @Field("studyMaterial") int studyMaterial, @Field("book") int book, @Field("couponCode") String couponCode);

    @FormUrlEncoded
    @POST("api/confirmPayment")
    Call<ApiResponse<com.google.gson.JsonObject>> confirmPayment(@Field("userId") String userId, @Field("orderId") String orderId, @Field("paymentId") String paymentId);

    @FormUrlEncoded
    @POST("api/requestEmi")
    Call<ApiResponse<String>> requestEmi(@Field("userId") String userId, @Field("itemId") String itemId);


    // issue 8: test series
    @GET("api/testSeries")
    Call<ApiResponse<java.util.List<com.tornevo.core.model.TestSeriesModel>>> getTestSeries(@Query("userId") String userId, @Query("type") String type, @Query("courseId") String courseId);

    @GET("api/testTitles")
    Call<ApiResponse<java.util.List<com.tornevo.core.model.TestTitleModel>>> getTestTitles(@Query("userId") String userId, @Query("seriesId") String seriesId);

    @GET("api/testAttemptsLeft")
    Call<ApiResponse<Integer>> getTestAttemptsLeft(@Query("userId") String userId, @Query("testId") String testId);

    @GET("api/testAttempt")
    Call<ApiResponse<com.tornevo.core.model.TestPaperModel>> getTestAttempt(@Query("userId") String userId, @Query("testId") String testId);

    @FormUrlEncoded
    @POST("api/reattemptTest")
    Call<ApiResponse<Integer>> reattemptTest(@Field("userId") String userId, @Field("testId") String testId);

    @FormUrlEncoded
    @POST("api/offlineTestForm")
    Call<ApiResponse<Object>> postOfflineTestForm(@Field("userId") String userId, @Field("seriesId") String seriesId, @Field("name") String name, @Field("phone") String phone);


    // issue 9: quiz
    @GET("api/dailyQuiz")
    Call<ApiResponse<com.tornevo.core.model.QuizTitleModel>> getDailyQuiz();

    @GET("api/quizQuestions")
    Call<ApiResponse<java.util.List<com.tornevo.core.model.QuizQuestionsModel>>> getQuizQuestions(@Query("quizId") String quizId);

    @FormUrlEncoded
    @POST("api/quizRank")
    Call<ApiResponse<java.util.Map<String, Integer>>> getQuizRank(@Field("quizId") int quizId, @Field("userId") String userId,
                                                                  @Field("score") int score, @Field("total") int total);

    @GET("api/quizTopScorers")
    Call<ApiResponse<java.util.List<com.tornevo.core.model.TopScorerItem>>> getQuizTopScorers(@Query("quizId") int quizId);

    @GET("api/popups")
    Call<ApiResponse<java.util.ArrayList<com.tornevo.core.model.PopUpModel>>> getPopups();

    @GET("api/popupTarget")
    Call<ApiResponse<com.tornevo.core.model.CourseModel>> getPopupCourse(@Query("type") String type, @Query("id") String id, @Query("userId") String userId);

    @GET("api/popupTarget")
    Call<ApiResponse<com.tornevo.core.model.TestSeriesModel>> getPopupTestSeries(@Query("type") String type, @Query("id") String id, @Query("userId") String userId);


    // issue 10: content lists
    @GET("api/currentAffairs")
    Call<ApiResponse<java.util.List<com.tornevo.core.model.CaModel>>> getCurrentAffairs();

    @GET("api/blogs")
    Call<ApiResponse<java.util.List<com.tornevo.core.model.CaModel>>> getBlogs();

    @GET("api/jobs")
    Call<ApiResponse<java.util.List<com.tornevo.core.model.JobNotification>>> getJobs(@Query("category") int category, @Query("page") int page);

    @GET("api/products")
    Call<ApiResponse<java.util.List<com.tornevo.core.model.ProductDataItem>>> getProducts(@Query("category") String category, @Query("subCategory") String subCategory);

    @GET("api/driveCourses")
    Call<ApiResponse<java.util.List<com.tornevo.core.model.GoogleDriveCourseModel>>> getDriveCourses(@Query("userId") String userId);

    @GET("api/teacher")
    Call<ApiResponse<com.tornevo.core.model.TeacherModel>> getTeacher(@Query("userId") String userId, @Query("teacherId") String teacherId);
}
