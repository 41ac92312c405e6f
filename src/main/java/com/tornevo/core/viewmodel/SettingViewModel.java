/*
 * Reads and writes the app language in the app preferences under "LANGUAGE", returning "en" when
 * nothing has been stored.
 */
package com.tornevo.core.viewmodel;

import androidx.lifecycle.ViewModel;

import com.tornevo.core.App;
import com.tornevo.core.utils.AppUtil;

public class SettingViewModel extends ViewModel {

    public String getLanguage() {
        return AppUtil.getAppPreferences(App.get()).getString("LANGUAGE", "en");
    }

    public void setLanguage(String language) {
        AppUtil.getAppPreferences(App.get()).edit().putString("LANGUAGE", language).apply();
    }
}
