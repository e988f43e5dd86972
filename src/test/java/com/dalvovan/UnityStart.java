/*
 * Drives the app the way the Unity game would, one call at a time: start sets up the phone and
 * launches the activity, call either handles a test command or finds the named method by
 * reflection on the activity or its platUC field, and settle runs the main looper before report
 * prints what is new. logsShown and dialogShown carry over between reports, so each log line and
 * each dialog is printed once. If the app exits the JVM midway, a shutdown hook still prints the
 * last report.
 */
package com.dalvovan;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.PendingIntent;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.os.Message;
import android.os.MessageQueue;
import android.provider.ContactsContract;
import android.widget.Button;


import com.android.internal.telephony.ISms;
import com.android.providers.contacts.ContactsProvider;
import com.dalvovan.define.GAME_DEFINE;
import com.dalvovan.update.DownLoadApkThread;
import com.dalvovan.update.GameUpdate;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowServiceManager;
import org.robolectric.util.ReflectionHelpers;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.HexFormat;
import java.util.List;

/**
 * The start: does the Unity game's part under Robolectric. It launches the manifest's launcher
 * activity, carries out the calls in the file named by -Dcalls (one a line, "Method arg|arg|..."
 * as a Unity script calls it, or one of the commands below), runs the main looper after each, and
 * prints what reaches GameClient, the app's and the SDK stand-in's log lines, dialogs and started
 * screens. Commands: contact NAME|NUMBER..., network wifi|mobile|none, click BUTTON TEXT,
 * sms OK|CODE (the radio's result for the last SMS), pick CONTACT_ID, back, destroy.
 */
@RunWith(RobolectricTestRunner.class)
public class UnityStart {
    /**
     * The order in which click looks for a label and report lists labels: positive, neutral, then
     * negative; the first match wins.
     */
    private static final int[] BUTTONS = {DialogInterface.BUTTON_POSITIVE, DialogInterface.BUTTON_NEUTRAL,
            DialogInterface.BUTTON_NEGATIVE};
    private ActivityController<? extends Activity> controller;
    private Activity activity;
    private int logsShown;
    private Dialog dialogShown;
    /**
     * Written by the test thread and read by the shutdown hook's thread, hence volatile; it is
     * true once start has returned or thrown, so the hook stays silent after a normal end.
     */
    private volatile boolean done;

    /** What a phone has and Robolectric lacks: the contacts provider, the SMS service, mounted storage. */
    public static void phone() {
        // Registers ContactsProvider under the contacts authority, so contact queries and the pick
        // command resolve against it.
        Robolectric.setupContentProvider(ContactsProvider.class, ContactsContract.AUTHORITY);
        // A deep proxy is registered as the "isms" binder service, so SmsManager calls find a
        // service to talk to.
        ShadowServiceManager.addBinderService("isms", ISms.class, ReflectionHelpers.createDeepProxy(ISms.class));
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
    }

    public static void network(String kind) {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // "none" clears the active network; "wifi" gives a connected Wi-Fi network and any other
        // word a connected mobile one, so "network lte" counts as mobile. NetworkCheck reads this:
        // checkNetwork is false only for none, and CheckIsWLAN is true only for wifi.
        shadowOf(cm).setActiveNetworkInfo(kind.equals("none") ? null : ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.CONNECTED, kind.equals("wifi") ? ConnectivityManager.TYPE_WIFI
                        : ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.CONNECTED));
    }

    /** The radio's answer to the last SMS sent: its sent intent, with the result code. */
    public static void smsResult(int code) throws Exception {
        // Takes the sent intent of the most recent text message the SMS manager recorded.
        PendingIntent sent = shadowOf(android.telephony.SmsManager.getDefault()).getLastSentTextMessageParams().getSentIntent();
        // Firing it with the code delivers that code to whatever the app's PendingIntent targets,
        // as the radio would.
        sent.send(RuntimeEnvironment.getApplication(), code, null);
    }

    @Test
    public void run() throws Exception {
        // One call per line, read from the file that the calls system property names.
        List<String> calls = Files.readAllLines(Paths.get(System.getProperty("calls")));
        // If the app calls System.exit, start never returns; this hook then prints what the run
        // produced up to that point.
        Runtime.getRuntime().addShutdownHook(new Thread(() -> {
            if (!done) {
                report();
                System.out.println("-- the app called System.exit: the run ends here");
            }
        }));
        try {
            start(calls);
        } finally {
            // Set even when start throws, so a failed run does not also print the exit notice.
            done = true;
        }
    }

    private void start(List<String> calls) throws Exception {
        phone();
        // External storage maps to target/sdcard under the working directory, so downloaded files
        // land on the real disk where report can hash them.
        ShadowEnvironment.setExternalStorageDirectory(Paths.get("target/sdcard").toAbsolutePath());
        Context app = RuntimeEnvironment.getApplication();
        // The launch intent comes from the manifest's launcher entry, so the run starts whichever
        // activity the manifest marks rather than a fixed class.
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        System.out.println("-- launching " + launch.getComponent().getClassName());
        // setup() takes the activity through create, start and resume, so it is ready for calls.
        controller = Robolectric.buildActivity(Class.forName(launch.getComponent().getClassName())
                .asSubclass(Activity.class), launch).setup();
        activity = controller.get();
        // Runs the work queued by launching before the first call.
        settle(false);
        for (String line : calls) {
            // Blank lines and lines starting with # are skipped.
            if (line.isBlank() || line.startsWith("#"))
                continue;
            System.out.println("> " + line);
            // Splits at the first space only: "SendSMS hi there|Bob|1380" gives the name SendSMS
            // and the rest "hi there|Bob|1380".
            String[] parts = line.trim().split(" ", 2);
            // Limit -1 keeps trailing empty arguments, so "Foo a|" gives two arguments, a and an
            // empty string, and matches a two-parameter method; a line without a space has no
            // arguments.
            String[] args = parts.length > 1 ? parts[1].split("\\|", -1) : new String[0];
            // The rest is also passed whole, for commands whose single argument may hold spaces,
            // such as a button label.
            call(parts[0], parts.length > 1 ? parts[1] : "", args);
            settle(false);
        }
        settle(true);
    }

    private void call(String name, String rest, String[] args) throws Exception {
        switch (name) {
            case "contact":
                // The first argument is the name and each further one a number; a contact with no
                // numbers is added with just its name.
                ContactsProvider.add(args[0], Arrays.copyOfRange(args, 1, args.length));
                return;
            case "network":
                network(rest);
                return;
            case "click":
                // The latest dialog shown is cast to AlertDialog, so click expects the last dialog
                // to be one.
                AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
                for (int which : BUTTONS) {
                    Button b = dialog.getButton(which);
                    // The button text must equal the rest of the line exactly; a missing button is
                    // reported and the run goes on.
                    if (b != null && b.getText().toString().equals(rest)) {
                        b.performClick();
                        return;
                    }
                }
                System.out.println("-- no button " + rest + " on the dialog");
                return;
            case "sms":
                // OK maps to Activity.RESULT_OK; anything else must be an integer code, such as 1
                // for a generic failure.
                smsResult(rest.equals("OK") ? Activity.RESULT_OK : Integer.parseInt(rest));
                return;
            case "pick":
                Method result = Activity.class.getDeclaredMethod("onActivityResult", int.class, int.class, Intent.class);
                result.setAccessible(true);
                result.invoke(activity, GAME_DEFINE.PICK_CONTACT, Activity.RESULT_OK, new Intent().setData(
                        Uri.withAppendedPath(ContactsContract.Contacts.CONTENT_URI, rest)));
                return;
            case "back":
                // Pausing and then resuming is how a return to the app is played, for example from
                // the settings screen.
                controller.pause().resume();
                return;
            case "destroy":
                // After destroy the activity gets no more lifecycle calls, but later lines still
                // run against the same object.
                controller.pause().stop().destroy();
                return;
        }
        Object target = activity;
        // Looked up by name and argument count only, searching the activity's class and its
        // superclasses.
        Method m = find(target.getClass(), name, args.length);
        if (m == null) { // PlatUC's own calls
            // The platUC object is searched only when the activity has no match, so a name present
            // on both resolves to the activity.
            Field f = activity.getClass().getDeclaredField("platUC");
            f.setAccessible(true);
            target = f.get(activity);
            m = find(target.getClass(), name, args.length);
        }
        if (m == null) {
            System.out.println("-- no call " + name + " with " + args.length + " arguments");
            return;
        }
        Object[] values = new Object[args.length];
        for (int i = 0; i < args.length; i++) {
            Class<?> type = m.getParameterTypes()[i];
            // Arguments are converted by the parameter's declared type: int and boolean are read
            // from trimmed text (" 6" gives 6, and any text but true, in any case, gives false);
            // every other type gets the raw string, which suits String parameters.
            values[i] = type == int.class ? Integer.valueOf(args[i].trim())
                    : type == boolean.class ? Boolean.valueOf(args[i].trim()) : args[i];
        }
        m.setAccessible(true);
        // An exception thrown by the method arrives wrapped in InvocationTargetException and ends
        // the run.
        m.invoke(target, values);
    }

    /**
     * Returns the first method with that name and parameter count, nearest class first; among
     * same-arity overloads in one class, whichever getDeclaredMethods lists first is taken.
     */
    private static Method find(Class<?> type, String name, int arity) {
        for (Class<?> c = type; c != null; c = c.getSuperclass())
            for (Method m : c.getDeclaredMethods())
                if (m.getName().equals(name) && m.getParameterCount() == arity)
                    return m;
        return null;
    }

    /**
     * Runs the main looper's tasks, leaving a download's progress to the end of the calls (so that
     * its Cancel can be pressed); at the end of the calls, until a download in progress is done.
     */
    private void settle(boolean last) throws InterruptedException {
        ShadowLooper main = shadowOf(Looper.getMainLooper());
        for (;;) {
            // Before the end, tasks run one at a time while pending sees anything but download
            // messages; at the end, everything runs until the queue is empty.
            while (last ? !main.isIdle() : pending())
                main.runOneTask();
            // A normal settle stops after one pass; the final one keeps polling every 20 ms until
            // no download thread is running and the queue is empty, since the download thread may
            // post more messages after the queue drains.
            if (!last || !downloading() && main.isIdle())
                break;
            Thread.sleep(20);
        }
        // Prints whatever this pass produced.
        report();
    }

    /** Whether the main queue holds a task other than the update handler's download messages. */
    private static boolean pending() {
        MessageQueue queue = Looper.getMainLooper().getQueue();
        // Synchronizes on the queue, the lock MessageQueue takes when enqueuing, because the
        // download thread may post while the list is walked.
        synchronized (queue) {
            // Walks the queue's private linked list through mMessages and each message's next
            // field.
            for (Message m = ReflectionHelpers.getField(queue, "mMessages"); m != null; m = ReflectionHelpers.getField(m, "next"))
                if (m.getTarget() != GameUpdate.getInstance().getUpdateHandler())
                    return true;
        }
        // An empty queue, or one holding only update-handler messages, counts as nothing pending,
        // which ends the inner loop of a normal settle.
        return false;
    }

    /**
     * True while a DownLoadApkThread is alive and in RUNNABLE state; blocked, waiting or finished
     * threads do not count. GameUpdateTest relies on this too.
     */
    public static boolean downloading() {
        for (Thread t : Thread.getAllStackTraces().keySet())
            if (t instanceof DownLoadApkThread && t.getState() == Thread.State.RUNNABLE)
                return true;
        return false;
    }

    /**
     * Gives the file's size and its SHA-256 in hex, so runs can be compared by their output; a
     * failed read prints the exception instead.
     */
    private static String describe(String path) {
        try {
            byte[] bytes = Files.readAllBytes(Paths.get(path));
            return "(" + bytes.length + " bytes, sha256 "
                    + HexFormat.of().formatHex(MessageDigest.getInstance("SHA-256").digest(bytes)) + ")";
        } catch (Exception e) {
            return "(" + e + ")";
        }
    }

    /**
     * Synchronized because both the test thread and the shutdown hook call it.
     */
    private synchronized void report() {
        List<ShadowLog.LogItem> logs = ShadowLog.getLogs();
        // logsShown indexes into the full log list, so each call prints only entries added since
        // the previous one; only the Unity and UCGameSDK tags are printed.
        for (; logsShown < logs.size(); logsShown++) {
            ShadowLog.LogItem item = logs.get(logsShown);
            if (item.tag.equals("Unity") || item.tag.equals("UCGameSDK"))
                System.out.println(item.tag + ": " + item.msg);
        }
        // Each started intent is taken off the shadow's list as it is printed, so it appears once;
        // for a file: URI the file's size and hash follow the data and type.
        for (Intent i; (i = shadowOf(activity).getNextStartedActivity()) != null; )
            System.out.println("[started] " + i.getAction() + " " + (i.getData() == null ? "" : i.getData() + " "
                    + i.getType() + " " + (i.getData().getScheme().equals("file") ? describe(i.getData().getPath()) : "")));
        Dialog d = ShadowDialog.getLatestDialog();
        // Only the latest dialog is considered, and only if it is an AlertDialog that is still
        // showing and is not the one printed last time.
        if (d instanceof AlertDialog && d != dialogShown && d.isShowing()) {
            dialogShown = d;
            StringBuilder sb = new StringBuilder("[dialog] " + shadowOf((AlertDialog) d).getTitle() + ": "
                    + shadowOf((AlertDialog) d).getMessage());
            for (int which : BUTTONS) {
                Button b = ((AlertDialog) d).getButton(which);
                // Buttons with empty text are left out of the listed labels.
                if (b != null && b.getText().length() > 0)
                    sb.append(" [").append(b.getText()).append("]");
            }
            System.out.println(sb);
        }
    }
}
