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


    // issue 9: quiz


    // issue 10: content lists
}
