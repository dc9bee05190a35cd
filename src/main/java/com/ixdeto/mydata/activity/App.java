/*
 * Application class that keeps AppUtils.appContext set, and applies the LocaleHelper locale when
 * the base context attaches and again on every configuration change.
 */
package com.ixdeto.mydata.activity;

import android.app.Application;
import android.content.Context;
import android.content.res.Configuration;

import app.db.AppUtils;
import app.util.LocaleHelper;

public class App extends Application {

    @Override
    public void attachBaseContext(Context base) {
        AppUtils.appContext = base;

        // The locale-applied context replaces the raw one and is passed to super, so the
        // application itself is built on it.
        AppUtils.appContext = LocaleHelper.applyLocale(base);

        super.attachBaseContext(AppUtils.appContext);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        LocaleHelper.applyLocale(this);
    }

    @Override
    public void onCreate() {
        AppUtils.appContext = getApplicationContext();

        super.onCreate();
    }
}
