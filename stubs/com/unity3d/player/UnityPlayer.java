package com.unity3d.player;

import android.util.Log;

/** Stand-in for the Unity engine: a message to a game object is logged under the tag "Unity". */
public class UnityPlayer {
    public static final String PREFIX = "UnitySendMessage ";

    public static void UnitySendMessage(String gameObject, String method, String text) {
        Log.v("Unity", PREFIX + gameObject + "." + method + "(" + text + ")");
    }
}
