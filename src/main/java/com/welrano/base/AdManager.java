/*
 * Keeps one shared banner AdView for the whole app and returns it to whichever screen asks for it.
 * loadAd inflates the view hidden, builds a request once and starts loading it. A successful load
 * makes the view visible and resets the failure count. A failure schedules a retry that clears the
 * request and loads again after a growing delay. getAdView detaches the view from its last parent
 * so each caller can add it to its own container.
 */
package com.welrano.base;

import brarolor.commons.utils.Log;

import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

public class AdManager {

    static final String TAG = "AdManager";

    public static final AdManager INSTANCE = new AdManager();
    private AdView mAdView;
    private AdRequest mAdRequest;
    private AdManagerCallback mAdCallback;
    /**
     * Created in the constructor, so it posts retries to the looper of the thread that first
     * touched INSTANCE.
     */
    private Handler mHandler;
    /**
     * Number of failures in a row, capped at 10, used to stretch the retry delay.
     */
    private int mFailedTimes;

    private AdManager() {
        mAdCallback = new AdManagerCallback() {
            @Override
            public void didLoadAd(AdView adView) {
                adView.setVisibility(View.VISIBLE);
            }
        };
        mHandler = new Handler();
    }

    public void loadAd(final Context context) {
        if(mAdView == null) {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            mAdView = (AdView) inflater.inflate(R.layout.ad_view, null);
            mAdView.setVisibility(View.GONE);
        }
        // A non-null request means a load is already pending or done, so repeated calls do not
        // start another load.
        if(mAdRequest == null) {
            mAdRequest = new AdRequest.Builder().build();
            AdListener adsListener = new AdListener() {
                @Override
                public void onAdLoaded() {
                    super.onAdLoaded();

                    if(mAdView != null) mAdView.setVisibility(View.VISIBLE);
                    if(mAdCallback != null) mAdCallback.didLoadAd(mAdView);
                    mFailedTimes = 0;
                }

                @Override
                public void onAdFailedToLoad(int errorCode) {
                    super.onAdFailedToLoad(errorCode);
                    Log.e(TAG, "Load adView failed with error code: " + errorCode);
                    // The delay uses the count before it is incremented: 60s on the first failure,
                    // 90s on the second, up to 360s once the count reaches 10.
                    mHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            // Cleared, so that loadAd builds a new request and loads again.
                            mAdRequest = null;
                            loadAd(context);
                        }
                    }, 60000 + mFailedTimes * 30000);  //Load every (60s+30s*n)

                    if(mFailedTimes < 10) mFailedTimes++;
                }
            };
            mAdView.setAdListener(adsListener);
            mAdView.loadAd(mAdRequest);
        }

    }

    public AdView getAdView(final Context context) {
        if(mAdView == null) {
            // Clearing the request makes loadAd attach a listener and load for the newly inflated
            // view.
            mAdRequest = null;
            loadAd(context);
        }

        if(mAdView != null) {
            // An Android view may have only one parent, so it is removed from the old container
            // before a caller adds it elsewhere.
            if (mAdView.getParent() != null) {
                ((ViewGroup) mAdView.getParent()).removeView(mAdView);
            }
        }
        return mAdView;
    }

    public interface AdManagerCallback {
        public void didLoadAd(AdView adView);
    }
}
