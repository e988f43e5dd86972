package com.unity3d.player.a;

/** Stand-in for the licensing server: it always refuses, with a non-zero code and no signature. */
public class RefusingLicensingServer extends d.a {
    public static final int NOT_LICENSED = 1;

    @Override
    public void a(int nonce, String packageName, c listener) {
        listener.a(NOT_LICENSED, null, null);
    }
}
