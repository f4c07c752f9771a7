// Stand-in for the Google Mobile Ads SDK, which no registry here serves: loaded from a successful load until shown; showing opens
// AdActivity, and the stand-in ad is closed at once.
package com.google.android.gms.ads;

import android.content.Context;
import android.content.Intent;

public class InterstitialAd {
    private final Context context;
    private AdListener listener;
    private boolean loaded;

    public InterstitialAd(Context context) {
        this.context = context;
    }

    public void setAdUnitId(String adUnitId) {
    }

    public void setAdListener(AdListener listener) {
        this.listener = listener;
    }

    public void loadAd(AdRequest request) {
        request.load(context, () -> listener, () -> loaded = true);
    }

    public boolean isLoaded() {
        return loaded;
    }

    public void show() {
        if (loaded) {
            loaded = false;
            context.startActivity(new Intent(context, AdActivity.class));
            listener.onAdClosed();
        }
    }
}
