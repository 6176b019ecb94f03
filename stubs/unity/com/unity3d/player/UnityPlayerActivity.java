package com.unity3d.player;

import android.app.Activity;

/**
 * Stand-in for Unity's player activity: the Unity engine is not part of this project, so the
 * game activity runs on a plain Activity here.
 */
public class UnityPlayerActivity extends Activity {
}
