/*
 * Tests MainActivity's calls from the game under Robolectric: each test launches the manifest's
 * launcher activity, calls a method as the game would, runs the main looper, and reads the results
 * from logs. Messages to GameClient come back under the Unity log tag and SDK calls under the
 * UCGameSDK tag; messages() and sdkCalls() turn those into lists, and last() takes the newest
 * entry. reset() runs before each test and is shared with GameUpdateTest, so one test's singletons
 * do not reach the next.
 */
package com.dalvovan.wangtubaye.uc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Looper;
import android.os.PowerManager;
import android.provider.ContactsContract.Contacts;
import android.telephony.SmsManager;
import android.telephony.TelephonyManager;

import cn.uc.gamesdk.UCCallbackListener;
import cn.uc.gamesdk.UCGameSDK;
import cn.uc.gamesdk.info.OrderInfo;
import cn.uc.gamesdk.info.PaymentInfo;

import com.android.providers.contacts.ContactsProvider;
import com.dalvovan.UnityStart;
import com.dalvovan.broadcast.DalvoVanActivityBroadcastReceiver;
import com.dalvovan.define.GAME_DEFINE;
import com.dalvovan.update.GameUpdate;
import com.dalvovan.utili.DgPowerManager;
import com.dalvovan.utili.NetworkCheck;
import com.dalvovan.wangtubaye.platform.uc.PlatUC;
import com.unity3d.player.UnityPlayer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowPowerManager;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    private ActivityController<? extends Activity> controller;
    private MainActivity activity;

    /** Clears the singletons that live across tests and sets up the phone. */
    public static void reset() {
        // Nulling these static fields leaves the next access to build a fresh object;
        // NetworkCheck.getInstance, for one, creates a new instance when check is null.
        ReflectionHelpers.setStaticField(DgPowerManager.class, "wake", null);
        ReflectionHelpers.setStaticField(NetworkCheck.class, "check", null);
        ReflectionHelpers.setStaticField(GameUpdate.class, "update", null);
        ReflectionHelpers.setStaticField(UCGameSDK.class, "sdk", null);
        // Empties the contacts, so each test sees only the ones it adds.
        ContactsProvider.clear();
        UnityStart.phone();
    }

    /** The messages that reached GameClient, as "Method(text)". */
    public static List<String> messages() {
        List<String> out = new ArrayList<String>();
        // Keeps only Unity log lines that carry the GameClient message prefix and strips that
        // prefix, leaving for example SetGameVersion(3,1.0.3).
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("Unity"))
            if (item.msg.startsWith(UnityPlayer.PREFIX + "GameClient."))
                out.add(item.msg.substring((UnityPlayer.PREFIX + "GameClient.").length()));
        return out;
    }

    static List<String> sdkCalls() {
        List<String> out = new ArrayList<String>();
        // Only the first word is kept, so "notifyZone z1,r1,Hero" becomes notifyZone.
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("UCGameSDK"))
            out.add(item.msg.split(" ")[0]);
        return out;
    }

    public static <T> T last(List<T> list) {
        // Returns null for an empty list instead of throwing, so an assert fails with a readable
        // mismatch.
        return list.isEmpty() ? null : list.get(list.size() - 1);
    }

    @Before
    public void setUp() {
        reset();
    }

    /** Launches the launcher activity as the manifest names it. */
    private void launch() {
        Context app = RuntimeEnvironment.getApplication();
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // Fails if the manifest's launcher is some other class.
        assertEquals(MainActivity.class.getName(), intent.getComponent().getClassName());
        controller = Robolectric.buildActivity(MainActivity.class, intent).setup();
        activity = (MainActivity) controller.get();
        // Runs what launching posted to the main looper.
        idle();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private PlatUC platUC() {
        // Reads the activity's private platUC field.
        return ReflectionHelpers.getField(activity, "platUC");
    }

    @Test
    public void launchTakesWakeLockInitsSdkRegistersReceiverAndDestroyReleasesAll() {
        launch();
        // The wake lock taken at launch must be held while the activity runs.
        PowerManager.WakeLock lock = ShadowPowerManager.getLatestWakeLock();
        assertTrue(lock.isHeld());
        assertTrue(platUC().m_bIsInitSdk);
        Intent sent = new Intent(GAME_DEFINE.ACTION_RECEIVE_SMS);
        ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());
        assertTrue(app.getReceiversForIntent(sent).get(0) instanceof DalvoVanActivityBroadcastReceiver);
        // Pausing must unregister the SMS receiver; destroying must release the lock and leave
        // exitSDK as the last SDK call.
        controller.pause();
        assertFalse(app.hasReceiverForIntent(sent));
        controller.stop().destroy();
        assertFalse(lock.isHeld());
        assertEquals("exitSDK", last(sdkCalls()));
    }

    @Test
    public void noWakeLockWithoutNetwork() {
        // With no active network, no wake lock is ever created.
        UnityStart.network("none");
        launch();
        assertNull(ShadowPowerManager.getLatestWakeLock());
    }

    @Test
    public void activityMetaComesFromChannelFileSkippingLinesWithoutValue() {
        launch();
        // GetActivityMeta is private, hence the reflection; the expected message is built from the
        // channel file's values, and GameDat must end up with three entries.
        ReflectionHelpers.callInstanceMethod(activity, "GetActivityMeta");
        assertEquals("SetActivityMetaDat(uc,http://127.0.0.1:8080/center,http://127.0.0.1:8081/auth)", last(messages()));
        assertEquals(3, ((java.util.Map<?, ?>) ReflectionHelpers.getField(activity, "GameDat")).size());
    }

    @Test
    public void versionComesFromManifest() {
        launch();
        // Version code and name come from the manifest, here 3 and 1.0.3.
        ReflectionHelpers.callInstanceMethod(activity, "GetVersion");
        assertEquals("SetGameVersion(3,1.0.3)", last(messages()));
    }

    @Test
    public void phoneInfoJoinsIdsAndDevice() {
        TelephonyManager tm = (TelephonyManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.TELEPHONY_SERVICE);
        // Device and subscriber ids are set before launch; the message joins them with
        // Build.DEVICE, Build.MODEL and the SDK level, separated by commas.
        shadowOf(tm).setDeviceId("861234567890123");
        shadowOf(tm).setSubscriberId("460001234567890");
        launch();
        ReflectionHelpers.callInstanceMethod(activity, "GetPhoneInfo");
        assertEquals("SetPhoneInfo(861234567890123,460001234567890," + Build.DEVICE + "," + Build.MODEL + ","
                + Build.VERSION.SDK_INT + ")", last(messages()));
    }

    @Test
    public void allContactsSendsNamesThenNumbers() {
        ContactsProvider.add("Alice", "13800000001");
        // Bob has no number and is left out; for Carol only 13900000003 appears. Names are joined
        // with | before the comma, and numbers the same way after it.
        ContactsProvider.add("Bob");
        ContactsProvider.add("Carol", "13900000002", "13900000003");
        launch();
        activity.GetAllContact();
        assertEquals("OnGetAllContactCallBack(Alice|Carol,13800000001|13900000003)", last(messages()));
    }

    @Test
    public void contactWithoutNameOrNumberIsLeftOutOfBothLists() {
        // An empty name, an empty number and no number each drop the contact from both lists,
        // leaving only Alice.
        ContactsProvider.add("", "13700000000");
        ContactsProvider.add("Alice", "13800000001");
        ContactsProvider.add("Dave", "");
        ContactsProvider.add("Bob");
        launch();
        activity.GetAllContact();
        assertEquals("OnGetAllContactCallBack(Alice,13800000001)", last(messages()));
    }

    @Test
    public void smsIsSentInPartsAndRadioResultReachesGame() throws Exception {
        launch();
        // 200 a's plus "the end" make 207 characters, more than one SMS holds, so the message goes
        // out in parts; the last part recorded must be a shorter tail of the text.
        char[] text = new char[200];
        Arrays.fill(text, 'a');
        String message = new String(text) + "the end";
        activity.SendSMS(message, "Alice", "13800000001");
        SmsManager sms = SmsManager.getDefault();
        assertEquals("13800000001", shadowOf(sms).getLastSentTextMessageParams().getDestinationAddress());
        String part = shadowOf(sms).getLastSentTextMessageParams().getText();
        assertTrue(part.length() < message.length() && message.endsWith(part));
        // Reporting success for the last part makes the activity tell the game the number.
        UnityStart.smsResult(Activity.RESULT_OK);
        idle();
        assertEquals("OnSendSMSSuccessCallBack(13800000001)", last(messages()));
    }

    @Test
    public void eachSmsFailureCodeGivesFailCallback() throws Exception {
        launch();
        // These are codes 1, 2 and 3; each destination is made unique, for example 1391, so every
        // callback can be matched to its message.
        for (int code : new int[] {SmsManager.RESULT_ERROR_GENERIC_FAILURE, SmsManager.RESULT_ERROR_RADIO_OFF,
                SmsManager.RESULT_ERROR_NULL_PDU}) {
            activity.SendSMS("hi", "Bob", "139" + code);
            UnityStart.smsResult(code);
            idle();
            assertEquals("OnSendSMSFailCallBack(139" + code + ")", last(messages()));
        }
    }

    @Test
    public void loginSendsNewSessionIdEachTime() {
        launch();
        activity.Login();
        idle();
        // Each login must get a new session id from the SDK, and the callback must carry it.
        String first = UCGameSDK.defaultSDK().getSid();
        assertEquals("LoginCallBack(" + first + ")", last(messages()));
        activity.Login();
        idle();
        assertNotEquals(first, UCGameSDK.defaultSDK().getSid());
        assertEquals("LoginCallBack(" + UCGameSDK.defaultSDK().getSid() + ")", last(messages()));
    }

    @Test
    public void logoutTellsGameAndCallsSdkOnlyWhileLoggedIn() {
        launch();
        // Logging out while not logged in still tells the game but makes no SDK logout call.
        activity.Logout();
        idle();
        assertEquals("OnLogoutSuccessCallBack()", last(messages()));
        assertFalse(sdkCalls().contains("logout"));
        activity.Login();
        activity.Logout();
        idle();
        assertEquals("logout", last(sdkCalls()));
        assertFalse(platUC().m_bIsLogin);
        // A second logout after the first must leave the SDK logout count at one.
        activity.Logout();
        idle();
        assertEquals(1, sdkCalls().stream().filter("logout"::equals).count());
        assertEquals("OnLogoutSuccessCallBack()", last(messages()));
    }

    @Test
    public void paymentFailsUnpaidAndSucceedsWithOrderIdWhenPaid() {
        launch();
        activity.Payment(6, "gem pack");
        idle();
        // The default SDK fails the payment with its own failure text.
        assertEquals("OnPaymentFailCallBack(用户退出充值界面)", last(messages()));
        // Replacing the static sdk field swaps in an SDK whose pay succeeds at once with code 0
        // and an order id built from the payment info; the expected text shows that info printing
        // as 30.0.
        ReflectionHelpers.setStaticField(UCGameSDK.class, "sdk", new UCGameSDK() {
            @Override
            public void pay(Context ctx, PaymentInfo info, UCCallbackListener<OrderInfo> listener) {
                listener.callback(0, new OrderInfo() {
                    @Override
                    public String getOrderId() {
                        return "order-" + info;
                    }
                });
            }
        });
        activity.Payment(30, "vip");
        idle();
        assertEquals("OnPaymentSuccessCallBack(order-30.0,vip,0)", last(messages()));
    }

    @Test
    public void memberCenterEntersSdkUserCentre() {
        launch();
        activity.OpenMemberCenter();
        // Opening the member centre must appear as enterUserCenter, the last SDK call.
        idle();
        assertEquals("enterUserCenter", last(sdkCalls()));
    }

    @Test
    public void appExitLogsOutAndExitsSdkOnce() {
        launch();
        // Calling AppExit twice must still call exitSDK only once, after the logout callback.
        activity.AppExit();
        activity.AppExit();
        assertEquals("OnLogoutSuccessCallBack()", last(messages()));
        assertEquals(1, sdkCalls().stream().filter("exitSDK"::equals).count());
    }

    @Test
    public void pickedContactNameIsLogged() {
        // add returns the new contact's id, which is used below to build the picked contact's URI.
        int id = ContactsProvider.add("Carol", "13900000002");
        launch();
        Intent pick = new Intent(Intent.ACTION_PICK, Contacts.CONTENT_URI);
        activity.startActivityForResult(pick, GAME_DEFINE.PICK_CONTACT);
        // The result is delivered as a contacts picker would return it; the activity must look up
        // the name and log it under the Unity tag.
        shadowOf(activity).receiveResult(pick, Activity.RESULT_OK,
                new Intent().setData(Uri.withAppendedPath(Contacts.CONTENT_URI, String.valueOf(id))));
        assertEquals("Carol", last(ShadowLog.getLogsForTag("Unity")).msg);
    }

    @Test
    public void platUcLoginVariantsAnswerTheirOwnCallbacksAndCancels() {
        launch();
        PlatUC plat = platUC();
        plat.LoginOther();
        // Each login variant has its own callback name carrying the SDK's session id.
        assertEquals("LoginOtherCallBack(" + UCGameSDK.defaultSDK().getSid() + ")", last(messages()));
        plat.BindAccount();
        assertEquals("BindLoginCallBack(" + UCGameSDK.defaultSDK().getSid() + ")", last(messages()));
        plat.BindAccountEx();
        assertEquals("BindLoginExCallBack(" + UCGameSDK.defaultSDK().getSid() + ")", last(messages()));
        plat.notifyGameCenter("z1", "r1", "Hero");
        assertEquals("notifyZone z1,r1,Hero", last(ShadowLog.getLogsForTag("UCGameSDK")).msg);
        // For both codes, an SDK whose login always calls back with that code must turn all three
        // variants into LoginCancelCallBack; before marks where this round's messages start.
        for (int code : new int[] {-600, -10}) {
            ReflectionHelpers.setStaticField(UCGameSDK.class, "sdk", new UCGameSDK() {
                @Override
                public void login(Context ctx, UCCallbackListener<String> listener) {
                    listener.callback(code, "cancelled");
                }
            });
            int before = messages().size();
            plat.LoginOther();
            plat.BindAccount();
            plat.BindAccountEx();
            assertEquals(Arrays.asList("LoginCancelCallBack()", "LoginCancelCallBack()", "LoginCancelCallBack()"),
                    messages().subList(before, messages().size()));
        }
    }

    @Test
    public void secondCopyLaunchesAndLogsIn() {
        // A second MainActivity class, in package dalvovan.wangtubaye.uc, must launch and log in
        // the same way.
        dalvovan.wangtubaye.uc.MainActivity copy = Robolectric.buildActivity(dalvovan.wangtubaye.uc.MainActivity.class)
                .setup().get();
        copy.Login();
        idle();
        assertEquals("LoginCallBack(" + UCGameSDK.defaultSDK().getSid() + ")", last(messages()));
    }
}
