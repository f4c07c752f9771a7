// Stand-in for the Google Mobile Ads SDK, which no registry here serves: a request answers through the main looper, loaded while
// the device has a connected network, else failed with the network error.
package com.google.android.gms.ads;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;

import java.util.function.Supplier;

public class AdRequest {
    static final int ERROR_CODE_NETWORK_ERROR = 2;

    /** Posts the outcome; the listener is read when it runs, since callers set it after loadAd. */
    void load(final Context context, final Supplier<AdListener> listener, final Runnable onLoaded) {
        new Handler(Looper.getMainLooper()).post(() -> {
            NetworkInfo network = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
            if (network != null && network.isConnected()) {
                onLoaded.run();
                listener.get().onAdLoaded();
            } else {
                listener.get().onAdFailedToLoad(ERROR_CODE_NETWORK_ERROR);
            }
        });
    }

    public static class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
