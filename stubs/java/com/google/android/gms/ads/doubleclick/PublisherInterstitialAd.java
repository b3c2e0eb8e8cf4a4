/* Stand-in for the DFP interstitial ad: there is no ad here, so every load fails with "no fill". */
package com.google.android.gms.ads.doubleclick;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.ads.AdListener;

public class PublisherInterstitialAd {

    /** The ads SDK's code for a request that got no ad. */
    private static final int ERROR_CODE_NO_FILL = 3;

    private String mAdUnitId;
    private AdListener mListener;

    public PublisherInterstitialAd(Context ctx) {
    }

    public void setAdUnitId(String adUnitId) {
        mAdUnitId = adUnitId;
    }

    public void setAdListener(AdListener listener) {
        mListener = listener;
    }

    public void loadAd(PublisherAdRequest request) {
        final AdListener listener = mListener;
        if (listener != null) new Handler(Looper.getMainLooper()).post(() -> listener.onAdFailedToLoad(ERROR_CODE_NO_FILL));
    }

    /** Nothing was loaded, so there is nothing to show. */
    public void show() {
    }
}
