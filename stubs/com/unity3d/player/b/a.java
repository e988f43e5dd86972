package com.unity3d.player.b;

import java.util.Base64;

/** Stand-in for the Unity player's Base64 decoder, handing on to the JDK's. */
public class a {
    public static byte[] a(String text) throws b {
        try {
            return Base64.getDecoder().decode(text);
        } catch (IllegalArgumentException e) {
            throw new b(e);
        }
    }
}
