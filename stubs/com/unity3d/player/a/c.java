package com.unity3d.player.a;

/** Stand-in for the licensing service's reply listener: result code, signed data, signature. */
public interface c {
    void a(int responseCode, String signedData, String signature);

    abstract class a implements c {
    }
}
