/*
 * Application class that gives the base application its app name and launcher icon, both as
 * resources and as loaded values. At startup it creates a Google Analytics tracker, but only when
 * the analytics id string is non-empty. The static getters return that tracker and instance, and
 * both stay null when no id is set. mInstance is assigned only after the base setup and the
 * analytics setup have run.
 */
package com.welrano.base;

import brarolor.commons.BaseApplication;

import android.graphics.drawable.Drawable;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;

public class BarcodeScannerApplication extends BaseApplication {

    public static BarcodeScannerApplication mInstance;

    private static Tracker mTracker;
    private static GoogleAnalytics mGoogleAnalytics;

    @Override
    public void onCreate() {
        super.onCreate();
        initializeGoogleAnalytics();
        mInstance = this;
    }

    @Override
    public int getApplicationNameRsId() {
        return R.string.app_name;
    }

    @Override
    public String getApplicationName() {
        return getString(R.string.app_name);
    }

    @Override
    public Drawable getIconLauncher() {
        return getResources().getDrawable(R.drawable.ic_launcher);
    }

    @Override
    public int getIconLauncherRsId() {
        return R.drawable.ic_launcher;
    }

    @Override
    public Drawable getIconLauncherNotification() {
        return getResources().getDrawable(R.drawable.ic_launcher);
    }

    @Override
    public int getIconLauncherNotificationRsId() {
        return R.drawable.ic_launcher;
    }

    private void initializeGoogleAnalytics() {
        String googleAnalyticsId = googleAnalyticsId();
        // An empty or missing id skips setup entirely, leaving both static fields null for callers
        // to check.
        if(googleAnalyticsId != null && googleAnalyticsId.length() > 0) {
            mGoogleAnalytics = GoogleAnalytics.getInstance(this);
            mTracker = mGoogleAnalytics.newTracker(googleAnalyticsId);
        }
    }

    public static Tracker getGaTracker() {
        return mTracker;
    }

    public static GoogleAnalytics getGaInstance() {
        return mGoogleAnalytics;
    }

    public String googleAnalyticsId() {
        return getString(R.string.google_analytics_id);
    }
}
