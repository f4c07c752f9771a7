// Stand-in for the Google Mobile Ads SDK, which no registry here serves: the activity that an interstitial opens; the stand-in ad shows nothing.
package com.google.android.gms.ads;

import android.app.Activity;

public class AdActivity extends Activity {
}
