/*
 * Forwards the DalvoVanActivity platform hooks to one PlatUC instance, posting most calls onto the
 * main looper. onCreate runs InitSdk, which builds the PlatUC that every other forwarding method
 * uses, so InitSdk must run first; several hooks do nothing.
 */
package dalvovan.wangtubaye.uc;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.dalvovan.DalvoVanActivity;

import dalvovan.wangtubaye.platform.uc.PlatUC;

public class MainActivity extends DalvoVanActivity
{
	/**
	 * Stays null until InitSdk runs; only AppExit checks for null.
	 */
	private PlatUC platUC = null;

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        InitSdk();
    }
    
	@Override
	public void GetUserInfo()
	{
	}

	@Override
	public void InitSdk()
	{
		platUC = new PlatUC(getApplicationContext());
		// The PlatUC is built on the calling thread, but initSdk is queued and runs later on the
		// main thread.
		new Handler(Looper.getMainLooper()).post(new Runnable() 
		{
		    public void run() 
		    {
		    	platUC.initSdk();
		    }
	    });
	}

	@Override
	public void Logout()
	{
		new Handler(Looper.getMainLooper()).post(new Runnable() 
		{
		    public void run() 
		    {
		    	platUC.Logout();
		    }
	    });
	}

	public void Payment(final int amount, final String billNo)
	{
		new Handler(Looper.getMainLooper()).post(new Runnable() 
		{
		    public void run() 
		    {
		    	platUC.OpenPayment(amount, billNo);
		    }
	    });
	}

	@Override
	public void Login()
	{
		new Handler(Looper.getMainLooper()).post(new Runnable() 
		{
		    public void run() 
		    {
		    	platUC.Login();
		    }
	    });
	}

	@Override
	public void OpenMemberCenter()
	{
		new Handler(Looper.getMainLooper()).post(new Runnable() 
		{
		    public void run() 
		    {
		    	platUC.EnterUserCenter();
		    }
	    });
	}

	@Override
	public void FeedBack()
	{
	}

	@Override
	public void Forum() 
	{
	}

	@Override
	public void UpdateVersion() 
	{
	}

	@Override
	public void AppPause() 
	{
	}
	
	@Override
	public void AppExit() 
	{
		// Skips logout and exit when InitSdk never ran.
		if(platUC != null)
		{
			// Logout and exit run directly on the calling thread rather than being posted.
			platUC.Logout();
			Log.v("Unity", "UC : EXIT");
			platUC.exit();
		}
	}
}
