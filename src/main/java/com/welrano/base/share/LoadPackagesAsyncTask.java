/*
 * Lists the installed applications on a worker thread, pairs each with its label, sorts them and
 * then, on the main thread, sets them as the activity's list adapter. The task holds the activity
 * for its whole run.
 */
package com.welrano.base.share;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.widget.ArrayAdapter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Loads the installed apps off the main thread, sorted by label, and hands the picker a list
 * adapter over them.
 */
final class LoadPackagesAsyncTask extends AsyncTask<Object, Object, List<AppInfo>> {

    private final AppPickerActivity activity;

    LoadPackagesAsyncTask(AppPickerActivity activity) {
        this.activity = activity;
    }

    @Override
    protected List<AppInfo> doInBackground(Object... objects) {
        PackageManager packageManager = activity.getPackageManager();
        List<AppInfo> apps = new ArrayList<AppInfo>();
        // Flag 0 asks for no extra application data beyond the basic fields.
        for (ApplicationInfo info : packageManager.getInstalledApplications(0)) {
            // A cancelled task stops early and still sorts what it gathered, but AsyncTask then
            // calls onCancelled instead of onPostExecute, so no adapter is set.
            if (isCancelled()) {
                break;
            }
            apps.add(new AppInfo(info.packageName, packageManager.getApplicationLabel(info).toString()));
        }
        Collections.sort(apps);
        return apps;
    }

    @Override
    protected void onPostExecute(List<AppInfo> apps) {
        activity.setListAdapter(new ArrayAdapter<AppInfo>(activity, android.R.layout.simple_list_item_1, apps));
    }
}
