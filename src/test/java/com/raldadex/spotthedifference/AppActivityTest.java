/*
 * Robolectric tests that drive AppActivity through the static calls the native game makes, then
 * check what each call leaves behind: permission requests, preference flags, started activities,
 * the vibrator pattern, files in external storage and MediaStore rows. Ad requests answer only
 * when the main looper runs. So a test calls idle() where it wants pending loads delivered, and
 * skips it where an ad must still be unloaded. The network state set on the ConnectivityManager
 * before a load decides whether that load succeeds or fails.
 */
package com.raldadex.spotthedifference;

import static android.Manifest.permission.WRITE_EXTERNAL_STORAGE;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.os.Vibrator;
import android.provider.MediaStore;
import android.view.ViewGroup;

import com.google.android.gms.ads.AdActivity;
import com.google.android.gms.ads.AdRequest;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowContentResolver;

@RunWith(RobolectricTestRunner.class)
public class AppActivityTest {
    /**
     * The one permission the activity is expected to request; reused as the permissions array
     * passed to onRequestPermissionsResult.
     */
    private static final String[] STORAGE = {WRITE_EXTERNAL_STORAGE};
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Setting its active network to null before a load makes the ad request report a network
     * failure instead of loading.
     */
    private final ConnectivityManager connectivity = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
    /**
     * Folder under external storage where the share and save calls are expected to put their
     * copies of the picture.
     */
    private final File folder = new File(Environment.getExternalStorageDirectory(), "IndianBrideFashion");

    /** Launches as the host does, before the ads' loads have answered, and forgets the permission dialog. */
    private static AppActivity launch() {
        AppActivity activity = Robolectric.buildActivity(AppActivity.class).create().start().resume().get();
        // Clearing here keeps later getNextStartedActivity calls limited to activities started by
        // the call under test.
        shadowOf(activity).clearNextStartedActivities();
        return activity;
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** A flag in the game's preferences, or null when none was written. */
    private Boolean flag(String name) {
        // Reads the whole map instead of getBoolean so that a flag never written shows as null
        // rather than a default.
        return (Boolean) app.getSharedPreferences(AppActivity.MY_PREFS_NAME, Context.MODE_PRIVATE).getAll().get(name);
    }

    private static void assertAdShown(AppActivity activity) {
        // Takes only the next queued intent, so two calls that each show an ad need two separate
        // checks.
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertNotNull(started);
        assertEquals(new ComponentName(activity, AdActivity.class), started.getComponent());
    }

    /** Puts a small real PNG where the game leaves its picture. */
    private static void writeGamePicture() throws Exception {
        // The test writes the source picture at this fixed path, where the share and save calls
        // are expected to find it.
        File picture = new File("/data/data/com.example.gameapp/files/IndianBrideFashion.png");
        picture.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(picture)) {
            // A 3 by 2 bitmap; later checks decode a copy and expect width 3 to confirm it is this
            // picture and not some other file.
            Bitmap.createBitmap(3, 2, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    @Test
    public void startAsksForStorageAndGoesThroughItsLifecycle() {
        // setup() runs the full create-start-resume-visible sequence, so the permission request
        // made at start is already recorded.
        ActivityController<AppActivity> controller = Robolectric.buildActivity(AppActivity.class).setup();
        ShadowActivity.PermissionsRequest request = shadowOf(controller.get()).getLastRequestedPermission();
        assertEquals(9001, request.requestCode);
        assertArrayEquals(STORAGE, request.requestedPermissions);
        // The flag is written as false, not left unset, when the permission is missing at start.
        assertEquals(false, flag("isPermissionGrantByPlayer"));
        controller.pause().stop().destroy();
    }

    @Test
    public void startWithStorageGrantedAsksNothing() {
        shadowOf(app).grantPermissions(WRITE_EXTERNAL_STORAGE);
        // With the permission already held, nothing is requested and the flag is stored as true.
        assertNull(shadowOf(launch()).getLastRequestedPermission());
        assertEquals(true, flag("isPermissionGrantByPlayer"));
    }

    @Test
    public void bannerIsAttachedOnceOnItsFirstLoad() {
        AppActivity activity = launch();
        // Delivers the banner's pending load, which is expected to attach it as the only child of
        // the content view.
        idle();
        ViewGroup content = activity.findViewById(android.R.id.content);
        assertEquals(1, content.getChildCount());
        assertEquals(content.getChildAt(0), activity.mAdView.getParent());
        assertEquals(true, flag("isVideoPlay1"));

        // A second successful load must not attach the banner again, so the child count stays at
        // 1.
        activity.mAdView.loadAd(new AdRequest.Builder().build());
        idle();
        assertEquals(1, content.getChildCount());
    }

    @Test
    public void bannerThatFailsToLoadRecordsNoVideo() {
        shadowOf(connectivity).setActiveNetworkInfo(null);
        AppActivity activity = launch();
        idle();
        // With no network the load fails, so the banner stays detached and isVideoPlay1 is stored
        // as false.
        assertNull(activity.mAdView.getParent());
        assertEquals(false, flag("isVideoPlay1"));
    }

    @Test
    public void permissionAnswerRecordsTheRealState() {
        AppActivity activity = launch();
        shadowOf(app).grantPermissions(WRITE_EXTERNAL_STORAGE);
        // The grant result array says denied, yet the flag is expected true; the stored value
        // follows the permission actually held, not the answer passed in.
        activity.onRequestPermissionsResult(9001, STORAGE, new int[]{PackageManager.PERMISSION_DENIED});
        assertEquals(true, flag("isPermissionGrantByPlayer"));

        shadowOf(app).denyPermissions(WRITE_EXTERNAL_STORAGE);
        activity.onRequestPermissionsResult(9001, STORAGE, new int[]{PackageManager.PERMISSION_GRANTED});
        assertEquals(false, flag("isPermissionGrantByPlayer"));

        shadowOf(app).grantPermissions(WRITE_EXTERNAL_STORAGE);
        // The static check rewrites the same flag from the current permission state.
        AppActivity.isGrantsPermission();
        assertEquals(true, flag("isPermissionGrantByPlayer"));
    }

    @Test
    public void showInterstitialShowsOnlyALoadedAdAndLoadsTheNext() {
        AppActivity activity = launch();
        AppActivity.showInterstitial();
        // Before idle() the interstitial has not loaded, so showing starts nothing.
        assertNull(shadowOf(activity).getNextStartedActivity());
        idle();
        AppActivity.showInterstitial();
        assertAdShown(activity);
        // Showing clears the loaded state. A second ad after another idle proves that showing or
        // closing queued a fresh load.
        idle();
        AppActivity.showInterstitial();
        assertAdShown(activity);
    }

    @Test
    public void cacheInterstitialVideoShowsALoadedVideoAndRecordsIt() {
        AppActivity activity = launch();
        idle();
        AppActivity.cacheInterstitialVideo();
        assertAdShown(activity);
        AppActivity.cacheInterstitialVideo();
        // Immediately after a show no new video has loaded, so nothing starts and the flag stays
        // false; the flag only becomes true once a loaded video is shown.
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertEquals(false, flag("isVideoPlay1"));
        idle();
        AppActivity.cacheInterstitialVideo();
        assertAdShown(activity);
        assertEquals(true, flag("isVideoPlay1"));
    }

    @Test
    public void cacheInterstitialLoadsAnInterstitialThatFailedBefore() {
        NetworkInfo network = connectivity.getActiveNetworkInfo();
        // Saves the current network first, so it can be restored after the startup loads have
        // failed for lack of one.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        AppActivity activity = launch();
        idle();
        shadowOf(connectivity).setActiveNetworkInfo(network);
        // Asking for an interstitial again after the failure must start a new load that now
        // succeeds.
        AppActivity.cacheInterstitial();
        idle();
        AppActivity.showInterstitial();
        assertAdShown(activity);
    }

    @Test
    public void callVibrationPlaysTheWaveform() throws Exception {
        AppActivity activity = launch();
        AppActivity.callVibration(300);
        Vibrator vibrator = (Vibrator) activity.getSystemService(Context.VIBRATOR_SERVICE);
        assertTrue(shadowOf(vibrator).isVibrating());
        // For an argument of 300 the vibrator is expected to play this exact waveform.
        assertArrayEquals(new long[]{0, 600, 1000}, shadowOf(vibrator).getPattern());
    }

    @Test
    public void shareSheetCopiesThePictureAndSendsIt() throws Exception {
        AppActivity activity = launch();
        writeGamePicture();
        AppActivity.OpenShareSheetJNI();
        File copy = new File(folder, "IndianBrideFashion.png");
        // The folder copy must decode to the 3-pixel-wide picture written above.
        assertEquals(3, BitmapFactory.decodeFile(copy.getPath()).getWidth());
        Intent send = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, send.getAction());
        Uri stream = send.getParcelableExtra(Intent.EXTRA_STREAM);
        // The shared stream is a content URI rather than a file path. Reading it through the
        // resolver must yield the same picture.
        assertEquals("content", stream.getScheme());
        try (InputStream in = activity.getContentResolver().openInputStream(stream)) {
            assertEquals(3, BitmapFactory.decodeStream(in).getWidth());
        }
        assertEquals("https://play.google.com/store/apps/details?id=com.example.gameapp&hl=en", send.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void saveImageWritesATimestampedCopyAndAMediaStoreRow() throws Exception {
        AppActivity activity = launch();
        writeGamePicture();
        AppActivity.SaveImageAndroidJNI(true);
        // Matches eight digits, an underscore and six digits between the name and .png, as a date
        // and time stamp would give.
        File[] copies = folder.listFiles((dir, name) -> name.matches("IndianBrideFashion\\d{8}_\\d{6}\\.png"));
        assertEquals(1, copies.length);
        assertEquals(3, BitmapFactory.decodeFile(copies[0].getPath()).getWidth());
        // Only the first recorded insert is checked; it must target external images and carry the
        // picture's display name.
        ShadowContentResolver.InsertStatement row = shadowOf(activity.getContentResolver()).getInsertStatements().get(0);
        assertEquals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, row.getUri());
        assertEquals("IndianBrideFashion", row.getContentValues().getAsString(MediaStore.Images.Media.DISPLAY_NAME));
    }

    @Test
    public void showmoreappsOpensTheMakersStorePage() {
        AppActivity activity = launch();
        AppActivity.showmoreapps();
        Intent view = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        // Only the prefix is checked, so the developer id that follows may be anything.
        assertTrue(view.getDataString().startsWith("https://play.google.com/store/apps/developer?id="));
    }
}
