/*
 * Forwards a tag and a string to native code by queuing the call onto the GL thread of the
 * engine's surface view, so callers on any thread keep NativeCallBack's threading rule.
 */
package org.Plugin.Facebook;

import org.cocos2dx.lib.Cocos2dxGLSurfaceView;

/**
 * Hands tagged results to the game's native side on the GL thread.
 */
public class FacebookPlugin {

    /**
     * Implemented in native code; call it only from the GL thread.
     */
    public native static void NativeCallBack(int tag, String data);

    public static void runNativeCallback(final int tag, final String data) {
        // The arguments are final so the Runnable can capture them; the native call runs later on
        // that thread, not before queueEvent returns.
        Cocos2dxGLSurfaceView.getInstance().queueEvent(new Runnable() {
            @Override
            public void run() {
                FacebookPlugin.NativeCallBack(tag, data);
            }
        });
    }
}
