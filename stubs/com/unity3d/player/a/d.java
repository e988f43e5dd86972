package com.unity3d.player.a;

import android.os.Binder;
import android.os.IBinder;
import android.os.RemoteException;

/** Stand-in for the licensing service's interface: one check of a package, answered to a listener. */
public interface d {
    void a(int nonce, String packageName, c listener) throws RemoteException;

    abstract class a extends Binder implements d {
        public static d a(IBinder binder) {
            return (d) binder;
        }
    }
}
