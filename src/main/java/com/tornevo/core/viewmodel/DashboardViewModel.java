package com.tornevo.core.viewmodel;

import androidx.lifecycle.ViewModel;

import com.tornevo.core.listener.SliderListener;

public class DashboardViewModel extends ViewModel {

    /**
     * To do with the server: store "SLIDER_LIST" / "YOUTUBE_API_LIST" in app prefs, then setSlider() and hideDialog().
     * It is called from HomeFragment.onCreate, before the slider view exists, so the answer must come asynchronously.
     */
    public void fetchSliderData(SliderListener listener, boolean showLoading) {
    }
}
