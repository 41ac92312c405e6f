/*
 * Logs the outcome of a lead request. Success needs an HTTP success, a body, and an error field of
 * 200; otherwise it logs the body message, or the HTTP code when there is no body. Network
 * failures log the throwable.
 */
package com.tornevo.core.fragment;

import com.tornevo.core.model.ApiResponse;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import timber.log.Timber;

public class InsertLeadCallback implements Callback<ApiResponse<Object>> {

    @Override
    public void onResponse(Call<ApiResponse<Object>> call, Response<ApiResponse<Object>> response) {
        ApiResponse<Object> body = response.body();
        if (response.isSuccessful() && body != null && body.getError() == 200) Timber.e("Lead inserted");
        else Timber.e("Lead not inserted: %s", body == null ? response.code() : body.getMessage());
    }

    @Override
    public void onFailure(Call<ApiResponse<Object>> call, Throwable t) {
        Timber.e(t);
    }
}
