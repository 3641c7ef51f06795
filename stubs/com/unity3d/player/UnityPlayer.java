/*
 * Stand-in for the Unity player (an engine, not served). It runs no game: each message the app
 * sends to the engine is printed with its arguments.
 */
package com.unity3d.player;

import android.util.Log;

public class UnityPlayer {

    public static void UnitySendMessage(String gameObject, String methodName, String message) {
        Log.i("UnityStub", "UnitySendMessage(" + gameObject + ", " + methodName + ", " + message + ")");
    }
}
