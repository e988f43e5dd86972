package com.unity3d.player.a;

/** Stand-in for the Unity player's licence policy, which the player hands in: it hears each reply and says whether to allow. */
public interface i {
    void a(int responseCode, String signedData);

    boolean a();
}
