/*
 * Entry point for trying the activity by hand: it launches AppActivity, then replays a
 * comma-separated list of game calls read from the calls system property, each written as name or
 * name:argument. After each call it lets the main looper run. It then prints only the state lines
 * that changed (preference flags, files in the picture folder, the vibration pattern), plus any
 * activity the call started. Unknown names are reported and skipped without idling or printing
 * state.
 */
package com.raldadex.spotthedifference;

import static android.Manifest.permission.WRITE_EXTERNAL_STORAGE;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.os.Looper;
import android.os.Vibrator;

import java.io.File;
import java.util.Arrays;
import java.util.List;
import java.util.TreeMap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

/**
 * The start: `mvn -q test -Dtest=Launch -Dcalls=...` launches AppActivity under Robolectric, then
 * makes the calls that the native game would make and prints what the player would meet.
 */
@RunWith(RobolectricTestRunner.class)
public class Launch {
    @Test
    public void launch() throws Exception {
        String[] storage = {WRITE_EXTERNAL_STORAGE};
        AppActivity activity = Robolectric.buildActivity(AppActivity.class).setup().get();
        ShadowActivity shadow = shadowOf(activity);
        // Lets the ad loads begin at startup be answered, so the banner line below shows whether
        // it was attached.
        shadowOf(Looper.getMainLooper()).idle();
        ShadowActivity.PermissionsRequest request = shadow.getLastRequestedPermission();
        System.out.println("permission request: " + (request == null ? "none" : request.requestedPermissions[0] + ", code " + request.requestCode));
        System.out.println("banner attached: " + (activity.mAdView.getParent() != null));
        // Drops the intents started at launch, so the first replayed call reports only what it
        // started itself.
        shadow.clearNextStartedActivities();
        List<String> seen = state(activity);
        System.out.println(seen.get(0));
        // An empty property still yields one empty name, which falls through to the default branch
        // and is reported as skipped.
        for (String call : System.getProperty("calls", "").split(",")) {
            String[] nameAndArgument = call.split(":", 2);
            // The split limit of 2 keeps any further colons inside the argument.
            String argument = nameAndArgument.length > 1 ? nameAndArgument[1] : null;
            switch (nameAndArgument[0]) {
                case "showInterstitial": AppActivity.showInterstitial(); break;
                case "cacheInterstitial": AppActivity.cacheInterstitial(); break;
                case "cacheInterstitialVideo": AppActivity.cacheInterstitialVideo(); break;
                // Without an argument the vibration length defaults to 500, and the save call
                // below defaults to true.
                case "callVibration": AppActivity.callVibration(argument == null ? 500 : Integer.parseInt(argument)); break;
                case "isGrantsPermission": AppActivity.isGrantsPermission(); break;
                case "OpenShareSheetJNI": AppActivity.OpenShareSheetJNI(); break;
                case "SaveImageAndroidJNI": AppActivity.SaveImageAndroidJNI(argument == null || Boolean.parseBoolean(argument)); break;
                case "showmoreapps": AppActivity.showmoreapps(); break;
                case "allow":
                case "deny":
                    boolean allow = call.equals("allow");
                    // Allow grants the permission before answering; deny leaves the current grant
                    // unchanged, so a permission granted earlier is still held.
                    if (allow) {
                        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(storage);
                    }
                    activity.onRequestPermissionsResult(9001, storage, new int[]{allow ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED});
                    break;
                default:
                    System.out.println(call + ": not a call the game makes, skipped");
                    // continue skips the idle, the state diff and the started-activity report for
                    // this entry.
                    continue;
            }
            shadowOf(Looper.getMainLooper()).idle();
            System.out.println(call + ":");
            List<String> now = state(activity);
            for (String line : now) {
                // Prints only lines absent from the previous snapshot, so an unchanged state
                // prints nothing under the call's name.
                if (!seen.contains(line)) {
                    System.out.println("  " + line);
                }
            }
            seen = now;
            // Reports at most one started activity per call; any further intents stay queued and
            // show up under later calls.
            Intent started = shadow.getNextStartedActivity();
            if (started != null) {
                System.out.println("  started: " + started + (started.getExtras() == null ? "" : "\n    extras: " + started.getExtras().keySet().stream()
                        .map(key -> key + " = " + started.getExtras().get(key)).toList()));
            }
        }
    }

    private static List<String> state(AppActivity activity) {
        // list() returns null when the folder does not exist yet, which prints as null rather than
        // an empty list.
        String[] files = new File(Environment.getExternalStorageDirectory(), "IndianBrideFashion").list();
        if (files != null) {
            Arrays.sort(files);
        }
        Vibrator vibrator = (Vibrator) activity.getSystemService(Context.VIBRATOR_SERVICE);
        // A TreeMap sorts the preference keys, so two equal snapshots give identical strings and
        // the diff above treats them as unchanged.
        return List.of("flags: " + new TreeMap<>(activity.getSharedPreferences(AppActivity.MY_PREFS_NAME, Context.MODE_PRIVATE).getAll()),
                "files in IndianBrideFashion/: " + Arrays.toString(files),
                "vibration: " + (shadowOf(vibrator).isVibrating() ? Arrays.toString(shadowOf(vibrator).getPattern()) + " ms" : "none"));
    }
}
