/*
 * Receiver for message and event strings, set through AdManager.setCallback.
 */
package app.ads;

public interface MessageCallback {
    void onMessage(String message);
    void onEvent(String event);
}
