/*
 * Writes an int under the given key into the engine's key-value storage, for the game side to read
 * back.
 */
package app.stats;

import org.cocos2dx.lib.Cocos2dxHelper;

/**
 * Writes values into the game's storage, where the game reads them.
 */
public abstract class StatsBridge {

    public static void putInt(String key, int value) {
        Cocos2dxHelper.setIntegerForKey(key, value);
    }
}
