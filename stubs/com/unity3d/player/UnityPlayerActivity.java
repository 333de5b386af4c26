// Stand-in for the Unity game's main activity (the engine and game are not available here); it only
// exists so WelcomeActivity has an activity to start.
package com.unity3d.player;

import android.app.Activity;

public class UnityPlayerActivity extends Activity {
}
