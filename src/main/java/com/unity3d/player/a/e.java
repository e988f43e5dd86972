/*
 * Queues check requests against a remote service, binds to that service on demand, and verifies
 * each signed reply with an RSA public key before calling back. a(f) builds a request with a fresh
 * random nonce. If the service is not bound, a(f) binds and leaves the request in queue l until
 * onServiceConnected drains it; otherwise it drains the queue at once. Each sent request moves to
 * set k with a listener that schedules a 10-second timeout on a private handler thread. A reply or
 * the timeout settles the request, and when k empties the service is unbound; a() unbinds and
 * stops that thread.
 */
package com.unity3d.player.a;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;
import android.os.RemoteException;

import java.security.InvalidKeyException;
import java.security.KeyFactory;
import java.security.NoSuchAlgorithmException;
import java.security.PublicKey;
import java.security.SecureRandom;
import java.security.Signature;
import java.security.SignatureException;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.X509EncodedKeySpec;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.Queue;
import java.util.Set;

public final class e implements ServiceConnection {
    /**
     * The static initializer negates these bytes in place, and the first 30 negated bytes become
     * the start of b.
     */
    protected static byte[] a_3 = new byte[]{(byte)-99, (byte)-111, (byte)-109, (byte)-46, (byte)-97, (byte)-110, (byte)-100, (byte)-114, (byte)-111, (byte)-105, (byte)-100, (byte)-46, (byte)-118, (byte)-101, (byte)-110, (byte)-100, (byte)-105, (byte)-110, (byte)-103, (byte)-46, (byte)-108, (byte)-105, (byte)-99, (byte)-101, (byte)-110, (byte)-115, (byte)-105, (byte)-110, (byte)-103, (byte)-46, (byte)-73, (byte)-76, (byte)-105, (byte)-99, (byte)-101, (byte)-110, (byte)-115, (byte)-101, (byte)-82, (byte)-101, (byte)-115, (byte)-117, (byte)-108, (byte)-116, (byte)-76, (byte)-105, (byte)-115, (byte)-116, (byte)-101, (byte)-110, (byte)-101, (byte)-114};
    /**
     * Holds 47 bytes (30 plus the 17-byte tail) and is used as the action of the bind Intent in
     * a(f).
     */
    protected static byte[] b;
    /**
     * Requests sent to the service whose reply or timeout has not yet been handled.
     */
    final Set k = new HashSet();
    PublicKey e_3;
    private static final SecureRandom c;
    /**
     * Handler on the thread started in the constructor; it runs the timeouts and the reply
     * handling away from the binder thread.
     */
    private Handler h;
    private final i g;
    private final Context f_2;
    private final String i;
    /**
     * Requests waiting for a service connection; b() drains them.
     */
    private final Queue l = new LinkedList();
    private d d_3;
    private final String j;

    // builds the bind action from the first 30 decoded bytes of a_3 and the xor-decoded tail
    static {
        byte[] tail = new byte[]{(byte)54, (byte)51, (byte)22, (byte)28, (byte)26, (byte)17, (byte)12, (byte)22, (byte)17, (byte)24, (byte)44, (byte)26, (byte)13, (byte)9, (byte)22, (byte)28, (byte)26};
        int length = 30 + tail.length;
        e.b = new byte[length];
        int n = 0;
        // The loop walks all of a_3, but only indexes below 30 feed b, and only the first 17 of
        // those also place a tail byte, which fills b[30] to b[46].
        for (; n < a_3.length; ++n) {
            e.a_3[n] = (byte)(-e.a_3[n]);
            if (n < 30) {
                e.b[n] = e.a_3[n];
                if (n < tail.length) {
                    // Each tail byte is XORed with 127, and the result lands 30 slots later, after
                    // the bytes taken from a_3.
                    e.b[n + 30] = (byte)(tail[n] ^ 127);
                }
            }
        }
        c = new SecureRandom();
    }

    public e(Context context, i checker, String encodedPublicKey) {
        this.f_2 = context;
        this.g = checker;
        // Throws IllegalArgumentException for a malformed key, so a bad key fails at construction
        // rather than on the first check.
        this.e_3 = e.a(encodedPublicKey);
        this.i = this.f_2.getPackageName();
        this.j = e.a(context, this.i);
        // The thread is named after the package and lives until a() quits its looper.
        HandlerThread thread = new HandlerThread(this.i);
        thread.start();
        this.h = new Handler(thread.getLooper());
    }

    /**
     * Returns the package's versionCode as text, or "" when the package manager does not know the
     * name.
     */
    private static String a(Context context, String packageName) {
        String versionCode = "";
        try {
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(packageName, 0);
            String value = String.valueOf(packageInfo.versionCode);
            versionCode = value;
        }
        catch (PackageManager.NameNotFoundException nameNotFoundException) {}
        return versionCode;
    }

    /**
     * Decodes the text with com.unity3d.player.b.a.a and reads the result as an X.509 RSA public
     * key. Decoding and key-spec errors become IllegalArgumentException; a missing RSA provider
     * becomes RuntimeException.
     */
    private static PublicKey a(String encodedKey) {
        try {
            byte[] decodedKey = com.unity3d.player.b.a.a(encodedKey);
            X509EncodedKeySpec keySpec = new X509EncodedKeySpec(decodedKey);
            return KeyFactory.getInstance("RSA").generatePublic(keySpec);
        }
        catch (NoSuchAlgorithmException noSuchAlgorithmException) {
            throw new RuntimeException(noSuchAlgorithmException);
        }
        catch (com.unity3d.player.b.b decodingException) {
            throw new IllegalArgumentException(decodingException);
        }
        catch (InvalidKeySpecException invalidKeySpecException) {
            throw new IllegalArgumentException(invalidKeySpecException);
        }
    }

    /**
     * Returns true only when both strings are present and the SHA1withRSA signature, decoded the
     * same way as the key, matches the bytes of signedData. Key, signature and decoding errors all
     * yield false.
     */
    private boolean verifySignature(String signedData, String signature) {
        if (signedData == null || signature == null) {
            return false;
        }
        try {
            Signature sig = Signature.getInstance("SHA1withRSA");
            sig.initVerify(this.e_3);
            sig.update(signedData.getBytes());
            return sig.verify(com.unity3d.player.b.a.a(signature));
        }
        catch (NoSuchAlgorithmException noSuchAlgorithmException) {
            throw new RuntimeException(noSuchAlgorithmException);
        }
        catch (InvalidKeyException invalidKeyException) {
            return false;
        }
        catch (SignatureException signatureException) {
            return false;
        }
        catch (com.unity3d.player.b.b decodingException) {
            return false;
        }
    }

    /**
     * Called after every settled request; unbinding only once k is empty keeps the connection open
     * while other replies are still outstanding.
     */
    private synchronized void a(g request) {
        this.k.remove(request);
        if (this.k.isEmpty()) {
            this.c();
        }
        return;
    }

    /**
     * Needs d_3 to be non-null. A request moves from l to k only after the remote call succeeds; a
     * RemoteException settles it through b(g) instead.
     */
    private void b() {
        for (g request = (g)this.l.poll(); request != null; request = (g)this.l.poll()) {
            try {
                this.d_3.a(request.b(), request.c(), new a(request));
                this.k.add(request);
            }
            catch (RemoteException remoteException) {
                this.b(request);
            }
        }
    }

    /**
     * Reports -1 with null data to the checker, then picks the callback's a() or b() according to
     * the checker's a() result.
     */
    private synchronized void b(g request) {
        this.g.a(-1, null);
        if (this.g.a()) {
            request.a().a();
        } else {
            request.a().b();
        }
    }

    /**
     * An IllegalArgumentException from unbindService is ignored, and d_3 is cleared either way, so
     * the next a(f) binds again.
     */
    private void c() {
        if (this.d_3 != null) {
            try {
                this.f_2.unbindService(this);
            }
            catch (IllegalArgumentException illegalArgumentException) {
            }
            this.d_3 = null;
        }
    }

    public final synchronized void a() {
        this.c();
        this.h.getLooper().quit();
    }

    /**
     * When the checker's a() is already true, the callback runs at once and nothing is bound or
     * queued.
     */
    public final synchronized void a(f callBack) {
        if (this.g.a()) {
            callBack.a();
            return;
        }
        // Each request carries a new SecureRandom int, plus the package name and version code read
        // in the constructor.
        g request = new g(this.g, new b(), callBack, c.nextInt(), this.i, this.j);
        if (this.d_3 == null) {
            try {
                // Flag 1 is Context.BIND_AUTO_CREATE. When binding succeeds the request waits in l
                // for onServiceConnected; when bindService returns false the request is settled at
                // once through b(g).
                boolean bound = this.f_2.bindService(new Intent(new String(b)), (ServiceConnection)this, 1);
                if (bound) {
                    this.l.offer(request);
                } else {
                    this.b(request);
                }
                return;
            } catch (SecurityException securityException) {
                f.a reason = f.a.MISSING_PERMISSION;
                return;
            }
        } else {
            this.l.offer(request);
            this.b();
        }
    }

    @Override
    public final synchronized void onServiceConnected(ComponentName componentName, IBinder iBinder) {
        // Wraps the binder through d.a.a, then sends everything that was queued while binding.
        this.d_3 = d.a.a(iBinder);
        this.b();
    }

    @Override
    public final synchronized void onServiceDisconnected(ComponentName componentName) {
        // Requests already in k keep their scheduled timeouts, so they still settle after the
        // connection is gone.
        this.d_3 = null;
    }

    /**
     * Per-request listener, created in b() as the request is sent, which also starts its timeout.
     */
    final class a extends c.a {
        final g b;
        Runnable c;

        public a(g request) {
            this.b = request;
            this.c = new Runnable(){

                @Override
                public final void run() {
                    e.this.b(b);
                    e.this.a(b);
                    return;
                }
            };
            // After 10000 ms with no reply, the request is settled through b(g) and removed from
            // k.
            e.this.h.postDelayed(this.c, 10000);
        }

        @Override
        public final void a(final int resultCode, final String signedData, final String signature) {
            // Posting moves the handling onto the handler thread, so removing the timeout and
            // running it cannot interleave.
            e.this.h.post(new Runnable() {

                @Override
                public final void run() {
                    e.this.h.removeCallbacks(c);
                    // Example: resultCode 0 with a signature that fails verification still takes
                    // the b(g) branch, and any nonzero code takes it without checking the
                    // signature.
                    if (resultCode == 0 && e.this.verifySignature(signedData, signature)) {
                        b.a().a();
                    } else {
                        e.this.b(b);
                    }
                    // Runs on both branches, so every reply frees its slot in k.
                    e.this.a(b);
                }
            });
        }
    }

}
