package com.unity3d.player.a;

/** Stand-in for the Unity player's licence-check callback, which the player hands in. */
public interface f {
    void a();

    void b();

    enum a {
        MISSING_PERMISSION
    }
}
