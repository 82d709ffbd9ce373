/*
 * Screen that lists installed packages and returns a market link for the chosen one to its caller.
 * Each resume starts a fresh background load and places the shared banner ad in its container, and
 * each pause cancels the load. The list shows items only after setListAdapter is called. A tap on
 * a valid row sets RESULT_OK with a "url" extra, while any other tap sets RESULT_CANCELED, and
 * both close the screen.
 */
package com.welrano.base.share;

import brarolor.commons.activity.ActionBarActivity;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.welrano.base.AdManager;
import com.welrano.base.R;
import com.google.android.gms.ads.AdView;

import java.util.List;

/**
 * Lists installed packages and returns a market link for the one the user picks.
 */
public final class AppPickerActivity extends ActionBarActivity
        implements AdapterView.OnItemClickListener {

    private AsyncTask<Object,Object, List<AppInfo>> backgroundTask;
    private ListAdapter listAdapter;

    private ViewGroup mAdViewContainer;

    @Override
    protected void onCreate(Bundle icicle) {
        super.onCreate(icicle);
        setContentView(R.layout.listview_activity);

        mCustomizableHomeUpIcon = false;
        ActionBar actionBar = getSupportActionBar();
        actionBar.setTitle(getString(R.string.Commons_Share));
        actionBar.setHomeButtonEnabled(true);
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setHomeAsUpIndicator(R.drawable.abc_ic_ab_back_holo_dark);
        supportInvalidateOptionsMenu();
    }

    public void setListAdapter(ListAdapter listAdapter) {
        this.listAdapter = listAdapter;

        ListView listView = (ListView) findViewById(R.id.listView);
        listView.setOnItemClickListener(this);
        listView.setAdapter(this.listAdapter);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // A new task is made on each resume because onPause cancels the old one and a task cannot
        // be run twice.
        backgroundTask = new LoadPackagesAsyncTask(this);
        backgroundTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

        mAdViewContainer = (ViewGroup) findViewById(R.id.ad_view);
        if(mAdViewContainer != null) {
            // getAdView detaches the shared view from any earlier container, so the addView below
            // does not fail with a view that already has a parent.
            AdView adView = AdManager.INSTANCE.getAdView(this);
            mAdViewContainer.addView(adView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }
    }

    @Override
    protected void onPause() {
        // Cancelling stops the package load from delivering results to a paused screen.
        if (backgroundTask != null) {
            backgroundTask.cancel(true);
            backgroundTask = null;
        }
        super.onPause();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean handled = false;

        if (item.getItemId() == android.R.id.home) {
            // Finishes without setting a result, so the caller gets the default RESULT_CANCELED.
            finish();
            handled = true;
        }
        if(!handled) {
            handled = super.onOptionsItemSelected(item);
        }
        return handled;
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        Adapter adapter = this.listAdapter;
        // Guards against clicks arriving before an adapter is set or for positions outside the
        // current list.
        if (adapter != null
                && position >= 0
                && position < adapter.getCount()) {
            // Assumes every adapter item is an AppInfo.
            AppInfo appInfo = (AppInfo) adapter.getItem(position);
            String packageName = appInfo.getPackageName();
            Intent intent = new Intent();
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);
            intent.putExtra("url", "market://details?id=" + packageName);
            setResult(RESULT_OK, intent);
        } else {
            setResult(RESULT_CANCELED);
        }
        finish();
    }

}
