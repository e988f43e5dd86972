/*
 * Unity activity that routes the game's account, payment and user-center requests to a PlatUC
 * wrapper built in onCreate. Each request is posted as a Runnable to a Handler on the main looper,
 * so the SDK call runs on the UI thread whichever thread calls in. onDestroy tears the wrapper
 * down through AppExit.
 */
package com.dalvovan.wangtubaye.uc;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.dalvovan.DalvoVanActivity;
import com.dalvovan.wangtubaye.platform.uc.PlatUC;

public class MainActivity extends DalvoVanActivity {
	/**
	 * Null until InitSdk runs, and null again after AppExit; the posted Runnables read it when
	 * they run, not when they are posted.
	 */
	private PlatUC platUC = null;
	
    /** Called when the activity is first created. */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        InitSdk();
    }

    @Override
    public void GetUserInfo() {

    }

    @Override
    public void onDestroy() {
        // Runs before super.onDestroy so that logout and SDK exit happen while the activity is
        // still alive.
        AppExit();
        super.onDestroy();
    }

    @Override
    public void InitSdk() {
         // Built from the application context rather than the activity, so the wrapper holds no
         // reference to this activity.
         platUC = new PlatUC(getApplicationContext());
        // initialize UC SDK
        Handler h = new Handler(Looper.getMainLooper());
        h.post(new Runnable() {
            @Override
            public void run() {
            	platUC.initSdk();
            }
        });
    }

    @Override
    public void Logout() {
        Handler m_handler = new Handler(Looper.getMainLooper());
        m_handler.post(new Runnable() {
            @Override
            public void run() {
            	platUC.Logout();
            }
        });
    }

    /**
     * Not an override; money and ggsid are passed unchanged to OpenPayment as the amount and the
     * custom data.
     */
    public void Payment(final int money, final String ggsid) {
        Handler m_handler = new Handler(Looper.getMainLooper());
        m_handler.post(new Runnable() {
            @Override
            public void run() {
            	platUC.OpenPayment(money, ggsid);
            }
        });
    }

    @Override
    public void Login() {
        Handler m_handler = new Handler(Looper.getMainLooper());
        m_handler.post(new Runnable() {
            @Override
            public void run() {
            	platUC.Login();
            }
        });
    }

    @Override
    public void OpenMemberCenter() {
        Handler m_handler = new Handler(Looper.getMainLooper());
        m_handler.post(new Runnable() {
            @Override
            public void run() {
            	platUC.EnterUserCenter();
            }
        });
    }

    @Override
    public void FeedBack() {
    }

    @Override
    public void Forum() {
    }

    @Override
    public void UpdateVersion() {
    }

    @Override
    public void AppExit() {
        // The null check together with the reset below makes a second AppExit call, such as the
        // one from onDestroy after an explicit exit, do nothing.
        if (null != platUC) {
            // Logout runs before exit so that Unity gets its logout message and a logged-in
            // session is closed first.
            platUC.Logout();
            Log.v("Unity", "UC : EXIT");
            platUC.exit();
            platUC = null;
        }
    }

    @Override
    public void AppPause() {

    }
}
