package com.dalvovan.utili;

import android.content.Context;
import android.os.PowerManager;

/**
 * Holds one shared screen-bright wake lock through a lazily created single instance.
 */
public class DgPowerManager 
{
	private PowerManager.WakeLock wakeLock ;
	private static DgPowerManager wake = null;

	
	public static DgPowerManager getInstance()
	{
		if( wake == null )
		{
			wake = new DgPowerManager();
		}
		return wake;
		
	}
	
	/** Acquire an unlimited wake lock, which is held as long as we do not call ReleaseWakeLock.
	*/
	public void AcquireWakeLock(Context ctx )
	{
		// Repeated calls while a lock is kept do nothing, so the lock is never acquired twice.
		if( wakeLock == null )
		{
			PowerManager pm = (PowerManager) ctx.getSystemService(Context.POWER_SERVICE);
			wakeLock = pm.newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK
				, getClass().getCanonicalName());
			wakeLock.acquire();
		}
	}
	
	public void ReleaseWakeLock()
	{
		if (wakeLock == null)
			return;
	
		// The reference is cleared only after a held lock is released.
		if( wakeLock.isHeld() )
		{
			wakeLock.release();
			wakeLock = null;
		}
	}
	
}
