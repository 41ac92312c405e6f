/*
 * Keeps the running Application in a static field that get() returns, plants a Timber debug tree
 * only when none exists yet, and sets up LoginManager at process start.
 */
package com.tornevo.core;

import android.app.Application;

import com.tornevo.core.utils.LoginManager;

import timber.log.Timber;

/**
 * Plants Timber and initialises the LoginManager that LoginManager.getInstance() hands out.
 */
public class App extends Application {

    private static App instance;

    public static App get() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        if (Timber.treeCount() == 0) Timber.plant(new Timber.DebugTree());
        LoginManager.init(this);
    }
}
