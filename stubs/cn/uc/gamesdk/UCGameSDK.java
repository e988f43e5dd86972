/*
 * defaultSDK makes one shared instance lazily. It holds the session id of the last login, which
 * logout clears. logout throws UCCallbackListenerNullException unless setLogoutNotifyListener ran
 * first.
 */
package cn.uc.gamesdk;

import android.content.Context;
import android.util.Log;

import cn.uc.gamesdk.info.GameParamInfo;
import cn.uc.gamesdk.info.OrderInfo;
import cn.uc.gamesdk.info.PaymentInfo;

import java.util.UUID;

/**
 * Stand-in for the UC game SDK (sign-in and billing are not rebuilt). It answers at once on the
 * calling thread and logs each call under the tag "UCGameSDK": login always succeeds with a new
 * session id, and a payment is never made (the user leaves the pay screen: -500).
 */
public class UCGameSDK {
    private static UCGameSDK sdk;
    private UCCallbackListener<String> logoutListener;
    private String sid;

    public static UCGameSDK defaultSDK() {
        if (sdk == null)
            sdk = new UCGameSDK();
        return sdk;
    }

    private static void log(String call) {
        Log.v("UCGameSDK", call);
    }

    private static void check(UCCallbackListener<?> listener) throws UCCallbackListenerNullException {
        if (listener == null)
            throw new UCCallbackListenerNullException();
    }

    public void setOrientation(UCOrientation orientation) {
        log("setOrientation " + orientation);
    }

    public void initSDK(Context ctx, UCLogLevel level, boolean debug, GameParamInfo info,
            UCCallbackListener<String> listener) throws UCCallbackListenerNullException {
        check(listener);
        log("initSDK");
        listener.callback(0, "init");
    }

    public void setLogoutNotifyListener(UCCallbackListener<String> listener) throws UCCallbackListenerNullException {
        check(listener);
        logoutListener = listener;
    }

    public void login(Context ctx, UCCallbackListener<String> listener) throws UCCallbackListenerNullException {
        check(listener);
        sid = UUID.randomUUID().toString();
        log("login " + sid);
        listener.callback(0, "login");
    }

    public String getSid() {
        return sid;
    }

    public void logout() throws UCCallbackListenerNullException {
        check(logoutListener);
        log("logout " + sid);
        sid = null;
        logoutListener.callback(0, "logout");
    }

    public void pay(Context ctx, PaymentInfo info, UCCallbackListener<OrderInfo> listener)
            throws UCCallbackListenerNullException {
        check(listener);
        log("pay " + info + ": not paid");
        listener.callback(-500, null);
    }

    public void enterUserCenter(Context ctx, UCCallbackListener<String> listener) throws UCCallbackListenerNullException {
        check(listener);
        log("enterUserCenter " + sid);
        listener.callback(0, "usercenter");
    }

    public void notifyZone(String zone, String roleId, String roleName) {
        log("notifyZone " + zone + "," + roleId + "," + roleName);
    }

    public void exitSDK() {
        log("exitSDK");
    }
}
