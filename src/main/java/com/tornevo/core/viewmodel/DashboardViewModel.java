package com.tornevo.core.viewmodel;

import android.content.SharedPreferences;

import androidx.lifecycle.ViewModel;

import com.google.gson.Gson;
import com.tornevo.core.App;
import com.tornevo.core.listener.SliderListener;
import com.tornevo.core.retrofit.Api;
import com.tornevo.core.retrofit.RetrofitClient;
import com.tornevo.core.utils.AppUtil;

import java.util.List;

public class DashboardViewModel extends ViewModel {

    private SliderListener listener;

    /**
     * Stores the server's slides and YouTube API entries as "SLIDER_LIST" / "YOUTUBE_API_LIST" (removed when the
     * server has none), then setSlider() and hideDialog(). Answers arrive later on the main looper; a failure only
     * hides the dialog, leaving what was stored before.
     */
    public void fetchSliderData(SliderListener listener, boolean showLoading) {
        this.listener = listener;
        Api api = RetrofitClient.getInstance().getApi();
        // Only when the slides arrive are the YouTube entries requested. A slide failure skips
        // that request and hides the dialog without setSlider.
        RetrofitClient.enqueue(api.getSliders(), slides -> {
            store("SLIDER_LIST", slides);
            RetrofitClient.enqueue(api.getYoutubeApis(), apis -> {
                store("YOUTUBE_API_LIST", apis);
                done(true);
            }, () -> done(true));
        }, () -> done(false));
    }

    private static void store(String key, List<?> list) {
        SharedPreferences.Editor editor = AppUtil.getAppPreferences(App.get()).edit();
        // An empty or null list removes the key, so readers never see the previous list.
        if (list == null || list.isEmpty()) editor.remove(key);
        else editor.putString(key, new Gson().toJson(list));
        editor.apply();
    }

    private void done(boolean refresh) {
        // Answers arriving after onCleared find no listener and are dropped.
        if (listener == null) return;
        if (refresh) listener.setSlider();
        listener.hideDialog();
    }

    @Override
    protected void onCleared() {
        listener = null;
    }
}
