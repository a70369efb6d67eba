/* Stand-in for the Unity engine's player view (com.unity3d.player.UnityPlayer): it renders
 * nothing; it logs each call the activity makes, and each message sent to the game. */
package com.unity3d.player;

import android.content.Context;
import android.content.res.Configuration;
import android.util.Log;
import android.view.InputEvent;
import android.widget.FrameLayout;

public class UnityPlayer extends FrameLayout {
    private static final String TAG = "Unity";
    private boolean running;

    public UnityPlayer(Context context) {
        super(context);
        setFocusable(true);
        setFocusableInTouchMode(true);
    }

    /** Unity calls method on the GameObject obj with msg. */
    public static void UnitySendMessage(String obj, String method, String msg) {
        // Only logs the call, whereas Unity delivers the message to the named method on that
        // GameObject.
        Log.i(TAG, "UnitySendMessage " + obj + "." + method + "(" + msg + ")");
    }

    public void start() {
        Log.i(TAG, "start");
    }

    public void resume() {
        running = true;
        Log.i(TAG, "resume");
    }

    public void pause() {
        running = false;
        Log.i(TAG, "pause");
    }

    public void stop() {
        Log.i(TAG, "stop");
    }

    public void quit() {
        running = false;
        Log.i(TAG, "quit");
    }

    public void windowFocusChanged(boolean hasFocus) {
        Log.i(TAG, "windowFocusChanged " + hasFocus);
    }

    public void lowMemory() {
        Log.i(TAG, "lowMemory");
    }

    public void configurationChanged(Configuration newConfig) {
        Log.i(TAG, "configurationChanged " + newConfig.orientation);
    }

    /** The game takes input only while it runs. */
    public boolean injectEvent(InputEvent event) {
        Log.i(TAG, "injectEvent " + event.getClass().getSimpleName() + " " + running);
        return running;
    }
}
