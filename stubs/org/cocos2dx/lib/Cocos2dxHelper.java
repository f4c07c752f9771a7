// Stand-in for the cocos2d-x engine's Cocos2dxHelper (the engine is not in this repository):
// it only keeps the running activity for the game's calls.
package org.cocos2dx.lib;

import android.app.Activity;

public class Cocos2dxHelper {
    private static Activity sActivity;

    public static void init(final Activity activity) {
        sActivity = activity;
    }

    public static Activity getActivity() {
        return sActivity;
    }
}
