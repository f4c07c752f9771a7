// Stand-in for the cocos2d-x engine's Cocos2dxActivity (the engine is not in this repository):
// a plain activity that registers itself with Cocos2dxHelper; no GL view, no renderer.
package org.cocos2dx.lib;

import android.app.Activity;
import android.os.Bundle;

public class Cocos2dxActivity extends Activity {
    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Cocos2dxHelper.init(this);
    }
}
