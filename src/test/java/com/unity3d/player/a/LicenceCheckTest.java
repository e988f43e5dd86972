/*
 * Runs the licence check under Robolectric. Each check builds an e from the wrapped context, a
 * Policy and a fresh RSA public key, then waits on answers for the callback's "allow" or "deny".
 * The shadow's default bindService target is a RefusingLicensingServer subclass. It records the
 * package it is asked about, then replies with code 1 and no signature. The tests expect four
 * outcomes: deny when the policy never allows; allow once a reply-trusting policy has heard a
 * reply; allow at once, with nothing bound, when the policy allows from the start; and
 * IllegalArgumentException for a key that is not Base64 or not a key.
 */
package com.unity3d.player.a;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Looper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.security.KeyPairGenerator;
import java.util.Base64;
import java.util.List;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.TimeUnit;

/** The Unity player's part: it hands in its policy, its callback and its public key. */
@RunWith(RobolectricTestRunner.class)
public class LicenceCheckTest {
    /**
     * The player's context. Android lets this target-17 app bind an implicit service intent, which
     * Robolectric refuses whatever the target, so the context gives the intent this package.
     */
    private final Context context = new ContextWrapper(RuntimeEnvironment.getApplication()) {
        @Override
        public boolean bindService(Intent service, ServiceConnection connection, int flags) {
            // Copying the intent leaves the caller's Intent unchanged while the copy is made
            // explicit.
            return super.bindService(new Intent(service).setPackage(getPackageName()), connection, flags);
        }
    };
    /**
     * Capacity 4 is ample: no test adds more than two answers, and add throws
     * IllegalStateException once the queue is full.
     */
    private final BlockingQueue<String> answers = new ArrayBlockingQueue<String>(4);
    private final List<String> asked = new CopyOnWriteArrayList<String>();
    private String key;

    /** A policy that allows from the start, or once it has heard a reply, or never. */
    private static class Policy implements i {
        final boolean atStart, afterReply;
        /**
         * Set by the first reply and never reset, so one refusal is enough for a policy built with
         * afterReply true.
         */
        boolean heard;

        Policy(boolean atStart, boolean afterReply) {
            this.atStart = atStart;
            this.afterReply = afterReply;
        }

        @Override
        public void a(int responseCode, String signedData) {
            heard = true;
        }

        @Override
        public boolean a() {
            // && binds tighter than ||, so this is atStart || (heard && afterReply). For example,
            // Policy(false, true) gives false until a reply arrives, then true.
            return atStart || heard && afterReply;
        }
    }

    private final f callback = new f() {
        @Override
        public void a() {
            answers.add("allow");
        }

        @Override
        public void b() {
            answers.add("deny");
        }
    };

    @Before
    public void setUp() throws Exception {
        KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
        generator.initialize(1024);
        // getEncoded gives the X.509 form of the public key, Base64-encoded here as the key
        // argument. The private half is dropped, since the server sends no signature to verify.
        key = Base64.getEncoder().encodeToString(generator.generateKeyPair().getPublic().getEncoded());
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(
                new ComponentName("licensing", "server"), new RefusingLicensingServer() {
                    @Override
                    public void a(int nonce, String packageName, c listener) {
                        asked.add(packageName);
                        // The superclass replies NOT_LICENSED, with null signed data and null
                        // signature.
                        super.a(nonce, packageName, listener);
                    }
                });
    }

    private String check(Policy policy) throws InterruptedException {
        new e(context, policy, key).a(callback);
        // Idling runs the main looper's queued work, where Robolectric delivers the service
        // connection. The server's reply is therefore in before polling. If none arrives within
        // five seconds, poll gives null and the assertion fails.
        shadowOf(Looper.getMainLooper()).idle();
        return answers.poll(5, TimeUnit.SECONDS);
    }

    @Test
    public void refusingServerDeniesUnlessPolicyAllows() throws Exception {
        // A policy that never allows yields deny, after exactly one server call naming this
        // package.
        assertEquals("deny", check(new Policy(false, false)));
        assertEquals(List.of(context.getPackageName()), asked);
        // This policy refuses at first and allows after hearing the server's refusal.
        Policy grace = new Policy(false, true);
        assertEquals("allow", check(grace));
        assertTrue(grace.heard);
    }

    @Test
    public void policyThatAllowsAnswersAtOnceWithNothingBound() throws Exception {
        // No looper idle here, so the allow must already be queued when poll runs; poll without a
        // timeout gives null otherwise.
        new e(context, new Policy(true, false), key).a(callback);
        assertEquals("allow", answers.poll());
        assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getBoundServiceConnections().isEmpty());
    }

    @Test
    public void keyThatIsNotBase64OrNotAKeyIsRefused() {
        // The space and '!' fall outside the Base64 alphabet. The second key decodes to bytes that
        // are not a public key.
        assertThrows(IllegalArgumentException.class, () -> new e(context, new Policy(false, false), "not base64!"));
        assertThrows(IllegalArgumentException.class, () -> new e(context, new Policy(false, false),
                Base64.getEncoder().encodeToString("no key".getBytes())));
    }
}
