// Stand-in for the Unity engine's UnityPlayer (the engine is not available here): messages sent to
// the game's scripts are logged and kept.
package com.unity3d.player;

import android.util.Log;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class UnityPlayer {

    private static final String TAG = "UnityPlayer";

    /**
     * Every message sent, in order, as {gameObject, method, arg}.
     */
    public static final List<String[]> messages = new CopyOnWriteArrayList<>();

    public static void UnitySendMessage(String obj, String method, String arg) {
        Log.i(TAG, obj + "." + method + "(" + arg + ")");
        messages.add(new String[]{obj, method, arg});
    }
}
