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


    // issue 6: courses


    // issue 7: course detail and purchase


    // issue 8: test series


    // issue 9: quiz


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
