/*
 * Answers whether the device's active network is connected and whether it is Wi-Fi, fetching the
 * network from ConnectivityManager afresh on every call; callers share one instance that
 * getInstance makes on first use.
 */
package com.dalvovan.utili;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Tells whether a network is up, and whether it is Wi-Fi, through a lazily created single instance.
 */
public class NetworkCheck
{
	private static NetworkCheck check = null;

	public static NetworkCheck getInstance()
	{
		if( check == null )
			check = new NetworkCheck();
		return check;
	}

	private NetworkInfo activeNetwork( Context ctx )
	{
		ConnectivityManager cm = (ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE);
		// A missing connectivity service is treated like having no active network, so both checks
		// then return false.
		return cm == null ? null : cm.getActiveNetworkInfo();
	}

	public boolean checkNetwork( Context ctx )
	{
		NetworkInfo info = activeNetwork(ctx);
		return info != null && info.isConnected();
	}

	public boolean CheckIsWLAN( Context ctx )
	{
		NetworkInfo info = activeNetwork(ctx);
		return info != null && info.getType() == ConnectivityManager.TYPE_WIFI;
	}
}
