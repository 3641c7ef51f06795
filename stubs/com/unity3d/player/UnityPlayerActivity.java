/*
 * Stand-in for the Unity player activity (an engine, not served): a plain Activity whose
 * lifecycle the game activity overrides; no Unity view is shown.
 */
package com.unity3d.player;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;

public class UnityPlayerActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.i("UnityStub", "Unity player started in " + getClass().getSimpleName());
    }
}
