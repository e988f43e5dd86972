package com.unity3d.player.a;

/** Stand-in for the Unity player's licence request: policy, callback, nonce, package and version code. */
public class g {
    private final f callback;
    private final int nonce;
    private final String packageName;

    public g(i policy, b validator, f callback, int nonce, String packageName, String versionCode) {
        this.callback = callback;
        this.nonce = nonce;
        this.packageName = packageName;
    }

    public f a() { return callback; }

    public int b() { return nonce; }

    public String c() { return packageName; }
}
