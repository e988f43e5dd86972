package com.unity3d.player.a;

/** Stand-in for the Unity player's licensing piece that a request carries; it holds nothing. */
public class b {
}
