/*
 * Lazily built, process-wide Retrofit client whose callbacks run on the main thread, plus a helper
 * that turns the ApiResponse envelope into a success or failure callback. Callers get the Api
 * through getInstance().getApi(), build a Call, and hand it to enqueue with two lambdas.
 */
package com.tornevo.core.retrofit;

import android.os.Handler;
import android.os.Looper;

import com.tornevo.core.App;
import com.tornevo.core.R;
import com.tornevo.core.model.ApiResponse;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;
import timber.log.Timber;

public class RetrofitClient {

    private static RetrofitClient instance;
    private final Api api;

    private RetrofitClient(String baseUrl) {
        // Posting every callback to the main looper lets the lambdas passed to enqueue touch views
        // and show toasts directly.
        Handler main = new Handler(Looper.getMainLooper());
        api = new Retrofit.Builder()
                .baseUrl(baseUrl)
                .callbackExecutor(main::post)
                .addConverterFactory(GsonConverterFactory.create())
                .build()
                .create(Api.class);
    }

    /**
     * Synchronized so two threads cannot build two clients; the base URL is read only once, so a
     * changed resource string takes effect only in a new process.
     */
    public static synchronized RetrofitClient getInstance() {
        if (instance == null) instance = new RetrofitClient(App.get().getString(R.string.base_url));
        return instance;
    }

    public Api getApi() {
        return api;
    }

    public interface OnData<T> {
        void onData(T data);
    }

    /** Enqueues a wrapped call: ok gets data when error == 200, fail runs on any other answer or no answer. */
    public static <T> void enqueue(Call<ApiResponse<T>> call, OnData<T> ok, Runnable fail) {
        call.enqueue(new Callback<ApiResponse<T>>() {
            @Override
            public void onResponse(Call<ApiResponse<T>> c, Response<ApiResponse<T>> response) {
                ApiResponse<T> body = response.body();
                // Success needs all three: a 2xx HTTP status, a parsed body and an error value of
                // 200 inside it; ok may still receive null data.
                if (response.isSuccessful() && body != null && body.getError() == 200) ok.onData(body.getData());
                else {
                    // A 2xx status with an empty body logs the HTTP code; otherwise the server's
                    // message is logged.
                    Timber.e("%s failed: %s", c.request().url(), body == null ? response.code() : body.getMessage());
                    fail.run();
                }
            }

            @Override
            public void onFailure(Call<ApiResponse<T>> c, Throwable t) {
                // Network errors and parse failures both arrive here, and both end in the same
                // fail callback.
                Timber.e(t);
                fail.run();
            }
        });
    }
}
