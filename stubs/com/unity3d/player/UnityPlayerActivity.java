/*
 * Stand-in for Unity's player activity, which the game brings: a plain Activity, without the
 * engine's view.
 */
package com.unity3d.player;

import android.app.Activity;

public class UnityPlayerActivity extends Activity {
}
