/*
 * Runs the game's native library inside a game-engine activity and adds a bottom banner ad and two
 * interstitial ads on top of it. It also tracks whether external-storage write permission is
 * granted and copies or shares a PNG from the app's files directory. onCreate stores the instance
 * in the static field me, and every static method works through that field, so none of them may
 * run before onCreate. Ad and permission state is passed on by writing the booleans "isVideoPlay1"
 * and "isPermissionGrantByPlayer" into the shared preferences file named by MY_PREFS_NAME.
 */
package com.raldadex.spotthedifference;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.VibrationEffect;
import android.os.Vibrator;
import android.provider.MediaStore;
import android.view.Gravity;
import android.widget.RelativeLayout;

import androidx.annotation.Keep;
import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxHelper;

public class AppActivity extends Cocos2dxActivity {



    static {
        // A static initializer runs when the class loads, so the native library is in memory
        // before onCreate or any other method runs.
        System.loadLibrary("FindTheDifferencesFreeGames");
    }


    /**
     * Static so that showInterstitial and cacheInterstitial can reach it; it stays null until
     * onCreate builds it.
     */
    private static InterstitialAd mInterstitialAd;
    /**
     * The second interstitial; cacheInterstitialVideo shows it and reports the result through
     * "isVideoPlay1".
     */
    private static InterstitialAd mInterstitialAd_video;
    /**
     * The running activity, assigned in onCreate; every static method dereferences it.
     */
    @SuppressLint("StaticFieldLeak")
    public static Activity me = null;

    public static SharedPreferences sharedPrefs;
    public static SharedPreferences.Editor prefsEditor;
    /**
     * Every preference write in this class opens this file with MODE_PRIVATE.
     */
    public static final String MY_PREFS_NAME = "Cocos2dxPrefsFile";

    /**
     * Paused, resumed and destroyed together with the activity in onPause, onResume and onDestroy.
     */
    public AdView mAdView;
    /**
     * Holds the banner's bottom-aligned params until the first ad loads; after that it holds the
     * container's params.
     */
    RelativeLayout.LayoutParams params;

    /**
     * Passed with the request, but onRequestPermissionsResult never compares it and rechecks the
     * permission state itself.
     */
    private static final int PERMISSION_REQUEST_CODE = 9001;

    @Override
    protected void onCreate(final Bundle savedInstanceState){
        super.onCreate(savedInstanceState);


        // Must be set before askForPermission, because the granted paths write preferences through
        // me.
        me = this;

        // The request is asynchronous; the user's answer arrives later in
        // onRequestPermissionsResult.
        askForPermission();
        // The returned boolean is discarded; the call rewrites "isPermissionGrantByPlayer" to
        // match the current state on API 23 and above.
        hasPermission();

        // The completion listener is empty, and the loads below do not wait for it.
        MobileAds.initialize(this, new OnInitializationCompleteListener() {

            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {
            }
        });

        mAdView = new AdView(this);
        mAdView.setAdUnitId("YOUR_BANNER_AD_UNIT_ID");

        mAdView.setAdSize(AdSize.SMART_BANNER);

        // The container is not attached yet; onAdLoaded adds it the first time a banner arrives.
        final RelativeLayout layout = new RelativeLayout(AppActivity.this);

        params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        // Pins the banner to the bottom of the container; the centre gravity on the next line
        // centres it horizontally.
        params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
        layout.setGravity(Gravity.CENTER_HORIZONTAL);

        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);

        mAdView.setAdListener(new AdListener() {
            @Override
            public void onAdFailedToLoad(int errorCode) {
                super.onAdFailedToLoad(errorCode);
                // A failed load marks "isVideoPlay1" false. cacheInterstitialVideo writes the same
                // key, so whichever runs last decides the value.
                SharedPreferences.Editor editor = me.getSharedPreferences(MY_PREFS_NAME, MODE_PRIVATE).edit();
                editor.putBoolean("isVideoPlay1", false);
                editor.apply();
            }
            @Override
            public void onAdLoaded(){
                super.onAdLoaded();
                // Attach the banner only once, on the first successful load
                if (layout.getChildCount() ==0) {
                    layout.addView(mAdView, params);
                    // The banner has already been added with the bottom-aligned params, so this
                    // field is reused for the container. From here on, params no longer carries
                    // the ALIGN_PARENT_BOTTOM rule.
                    params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                    addContentView(layout, params);
                    SharedPreferences.Editor editor = me.getSharedPreferences(MY_PREFS_NAME, MODE_PRIVATE).edit();
                    editor.putBoolean("isVideoPlay1", true);
                    editor.apply();
                }
                // Runs on every load, refreshes included, while the view is attached only once.
                layout.invalidate();
            }
        });


        // [START create_interstitial_ad]
        // Create the interstitial.
        mInterstitialAd = new InterstitialAd(this);
        mInterstitialAd.setAdUnitId("YOUR_INTERSTITIAL_AD_UNIT_ID");

        // Create the ad request.
        AdRequest adRequestInter = new AdRequest.Builder().build();

        // Load the interstitial ad.
        mInterstitialAd.loadAd(adRequestInter);

        // Only onAdClosed does any work here; reloading right after a close means the next show
        // can find an ad ready.
        mInterstitialAd.setAdListener(new AdListener() {
            public void onAdClicked() {
            }

            public void onAdLeftApplication() {
            }

            public void onAdFailedToLoad(LoadAdError loadAdError) {
            }

            @Override
            public void onAdLoaded() {
            }

            public void onAdOpened() {
            }

            public void onAdClosed() {
                // Load the next interstitial.
                mInterstitialAd.loadAd(new AdRequest.Builder().build());
            }

        });
        // [END create_interstitial_ad]


        // Create the interstitial.
        mInterstitialAd_video = new InterstitialAd(this);
        mInterstitialAd_video.setAdUnitId("YOUR_VIDEO_INTERSTITIAL_AD_UNIT_ID");

        // Create the ad request.
        AdRequest adRequestInter_vid = new AdRequest.Builder().build();

        // Load the interstitial ad.
        mInterstitialAd_video.loadAd(adRequestInter_vid);

        // Same pattern as the first interstitial: a close starts the next load.
        mInterstitialAd_video.setAdListener(new AdListener() {
            public void onAdClicked() {
            }

            public void onAdLeftApplication() {
            }

            public void onAdFailedToLoad(LoadAdError loadAdError) {
            }

            @Override
            public void onAdLoaded() {

            }

            public void onAdOpened() {
            }

            public void onAdClosed() {
                // Load the next interstitial.
                mInterstitialAd_video.loadAd(new AdRequest.Builder().build());
            }

        });
        // [END create_interstitial_ad]

    }

    public static void callVibration(int duration) throws InterruptedException {
        // From API 26 a waveform effect is used; older devices get a single fixed 500 ms
        // vibration.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
        {
            Vibrator v = (Vibrator) me.getSystemService(Context.VIBRATOR_SERVICE);
            // Off 0 ms, on 600 ms, off 1000 ms; the -1 repeat index plays it once.
            long[] timing = {0, 600,1000};
            // off 0 ms, vibrate 600 ms, off 1000 ms; no repeat
            v.vibrate(VibrationEffect.createWaveform(timing, -1));
        } else {
            ((Vibrator) me.getSystemService(VIBRATOR_SERVICE)).vibrate(500);
        }
    }

    /**
     * Ad calls are posted to the UI thread. When no ad is ready, nothing is shown and a load
     * starts instead, so a later call may succeed.
     */
    public static void showInterstitial() {

        me.runOnUiThread(new Runnable() {
            public void run() {
                if (mInterstitialAd.isLoaded()) {
                    mInterstitialAd.show();
                }
                else {
                    mInterstitialAd.loadAd(new AdRequest.Builder().build());
                }
            }
        });
    }

    /**
     * Opens the store developer page with ACTION_VIEW.
     */
    public static void showmoreapps(){
        me.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/developer?id=YOUR_DEVELOPER_ID")));
    }

    /**
     * Loads only when no ad is ready, so an ad that is already loaded is not replaced.
     */
    public static void cacheInterstitial() {
        me.runOnUiThread(new Runnable() {
            public void run() {
                if (!mInterstitialAd.isLoaded()) {
                    mInterstitialAd.loadAd(new AdRequest.Builder().build());
                }
            }
        });
    }

    /**
     * Shows the video interstitial if it is loaded and sets "isVideoPlay1" true. Otherwise it
     * starts a load and sets the flag false, so the flag tells whether this call showed anything.
     */
    public static void cacheInterstitialVideo()  {
        me.runOnUiThread(new Runnable() {
            public void run() {
                if (mInterstitialAd_video.isLoaded()) {
                    mInterstitialAd_video.show();
                    SharedPreferences.Editor editor = me.getSharedPreferences(MY_PREFS_NAME, MODE_PRIVATE).edit();
                    editor.putBoolean("isVideoPlay1", true);
                    editor.apply();

                }
                else {
                    mInterstitialAd_video.loadAd(new AdRequest.Builder().build());
                    SharedPreferences.Editor editor = me.getSharedPreferences(MY_PREFS_NAME, MODE_PRIVATE).edit();
                    editor.putBoolean("isVideoPlay1", false);
                    editor.apply();
                }
            }
        });

    }

    /**
     * Discards the result; the call matters only for the preference it writes.
     */
    public static void isGrantsPermission(){
        hasPermission();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // requestCode and grantResults are ignored; the live permission state decides which value
        // is stored.
        if(!hasPermission()) {
            SharedPreferences.Editor editor = me.getSharedPreferences(MY_PREFS_NAME, MODE_PRIVATE).edit();
            editor.putBoolean("isPermissionGrantByPlayer", false );
            editor.apply();

        }
        else{
            SharedPreferences.Editor editor = me.getSharedPreferences(MY_PREFS_NAME, MODE_PRIVATE).edit();
            editor.putBoolean("isPermissionGrantByPlayer", true );
            editor.apply();

        }

    }


    /**
     * The Keep annotation stops code shrinking from removing the method. When permission is
     * missing it asks for it. When permission is held it writes true only on API 23 and below: on
     * API 22, hasPermission returns true without writing, so this branch records it; on API 23
     * both write true.
     */
    @Keep
    public static void askForPermission(){
        if (!hasPermission()) {
            // Uses the engine helper's activity instead of me as the host of the permission
            // dialog.
            ActivityCompat.requestPermissions(Cocos2dxHelper.getActivity(), new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, PERMISSION_REQUEST_CODE);
        }
        else {
            if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.M) {
                SharedPreferences.Editor editor = me.getSharedPreferences(MY_PREFS_NAME, MODE_PRIVATE).edit();
                editor.putBoolean("isPermissionGrantByPlayer", true);
                editor.apply();

            }

        }
    }

    @Keep
    public static boolean hasPermission() {

        // Below API 23 permissions are granted at install time, so the method returns true and
        // writes nothing.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            boolean hasPermission = (ContextCompat.checkSelfPermission(Cocos2dxHelper.getActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED);
            if(hasPermission){
                SharedPreferences.Editor editor = me.getSharedPreferences(MY_PREFS_NAME, MODE_PRIVATE).edit();
                editor.putBoolean("isPermissionGrantByPlayer", true);
                editor.apply();
            }
            else{
                SharedPreferences.Editor editor = me.getSharedPreferences(MY_PREFS_NAME, MODE_PRIVATE).edit();
                editor.putBoolean("isPermissionGrantByPlayer", false);
                editor.apply();
            }

            return hasPermission;
        }
        return true;
    }

    /**
     * Copies the PNG from the app's files directory to a folder on external storage, then offers
     * it through the app's FileProvider with a text extra through ACTION_SEND. Nothing is offered
     * when the copy fails.
     */
    public static void OpenShareSheetJNI()
    {
        // A fixed path inside the app's private files directory; a missing or unreadable file
        // makes decodeFile return null.
        String CurScenePath =  "/data/data/com.example.gameapp/files/IndianBrideFashion.png";

        System.out.println("Path to check --" + CurScenePath);
        Bitmap savedImage = BitmapFactory.decodeFile(CurScenePath);

        File myDir = Environment.getExternalStorageDirectory();
        // A folder directly under the external storage root; mkdirs has no effect if the folder
        // already exists.
        myDir = new File(myDir.getAbsolutePath()+"/IndianBrideFashion/");

        myDir.mkdirs();
        // The name is fixed, so each share overwrites the previous copy.
        String fname = "IndianBrideFashion" + ".png";

        File file = new File(myDir, fname);
        System.out.println("Paht to check dir --" + myDir);

        // Try-with-resources closes the stream. If savedImage is null, compress throws inside the
        // try, and the catch returns before any share intent is built.
        try (OutputStream fOut = new FileOutputStream(file)) {

            savedImage.compress(Bitmap.CompressFormat.PNG, 100, fOut);
            fOut.flush();
        }
        catch (Exception e) {
            e.printStackTrace();
            return;
        }

        String imagepath = file.getPath();
        System.out.println("imagepath --"+imagepath);

        // The authority has to match a FileProvider declared for the app, and the file has to lie
        // within that provider's configured paths; otherwise getUriForFile throws
        // IllegalArgumentException.
        Uri uri = FileProvider.getUriForFile(me, "com.example.gameapp.fileprovider", file);
        Intent shareIntent = new Intent();
        shareIntent.setAction(Intent.ACTION_SEND);
        shareIntent.putExtra(Intent.EXTRA_TEXT, "https://play.google.com/store/apps/details?id=com.example.gameapp&hl=en");
        shareIntent.putExtra(Intent.EXTRA_STREAM, uri);
        // The PNG type goes with the EXTRA_STREAM URI; the EXTRA_TEXT link is sent alongside it.
        shareIntent.setType("image/png");
        me.startActivity(shareIntent);
    }

    public static void SaveImageAndroidJNI(boolean isPNG)
    {
        String CurScenePath =  "/data/data/com.example.gameapp/files/IndianBrideFashion.png";

        System.out.println("Paht to check --" + CurScenePath);
        Bitmap savedImage = BitmapFactory.decodeFile(CurScenePath);

        File myDir = Environment.getExternalStorageDirectory();
        myDir = new File(myDir.getAbsolutePath()+"/IndianBrideFashion/");

        myDir.mkdirs();


        // The pattern gives 15 characters (8 date digits, an underscore, 6 time digits), so each
        // file name is unique to the second. Two saves within one second produce the same name,
        // and the second overwrites the first.
        SimpleDateFormat previewDateFormat = new SimpleDateFormat("yyyyMMdd_HHmmss");
        String dateString = previewDateFormat.format(new Date());

        String fname = "IndianBrideFashion" + dateString + ".png";
        File file = new File(myDir, fname);
        System.out.println("Paht to check dir --" + myDir);

        try (OutputStream fOut = new FileOutputStream(file)) {

            savedImage.compress(Bitmap.CompressFormat.PNG, 100, fOut);
            fOut.flush();
        }
        catch (Exception e) {
            // A failed copy is only logged and execution continues.
            e.printStackTrace();
        }
        // Independent of the file copy above: the decoded bitmap is inserted into MediaStore as
        // its own gallery image with the given title and description.
        MediaStore.Images.Media.insertImage(me.getContentResolver(), savedImage , "IndianBrideFashion" , "IndianBrideFashion");
    }
    @Override
    public void onStart() {
        super.onStart();

    }
    @Override
    public void onResume() {
        super.onResume();
        // Resumes the banner after the activity resumes.
        mAdView.resume();
    }
    @Override
    public void onPause() {
        // The banner is paused before the activity pauses.
        mAdView.pause();
        super.onPause();
    }
    @Override
    public void onStop() {
        super.onStop();

    }
    @Override
    public void onDestroy() {
        // Releases the banner before the activity is torn down; a later call to any of its methods
        // is not expected.
        mAdView.destroy();
        super.onDestroy();
    }
    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }
}
