/*
 * Stand-in for the Cocos2d-x engine's Cocos2dxActivity (the engine is not part of this project):
 * it keeps the running activity for getContext(), makes Cocos2dxHelper ready and shows the game's
 * GL view.
 */
package org.cocos2dx.lib;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

public class Cocos2dxActivity extends Activity {
    private static Context sContext;

    public static Context getContext() {
        return sContext;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        sContext = this;
        Cocos2dxHelper.init(this);
        // Cocos2d-x also loads native libraries and attaches a renderer here; this stub doesn't.
        setContentView(new Cocos2dxGLSurfaceView(this));
    }
}
