package com.dalvovan.utili;

import com.unity3d.player.UnityPlayer;

/**
 * Sends a message to the Unity object "GameClient"; the arguments are joined with ','.
 */
public class UnityMsg
{
	public static void SendUnityMsg( String method, String ... args )
	{
		StringBuffer sb = new StringBuffer();
		for( int i=0;i<args.length;i++ )
		{
			sb.append(args[i]);
			if( i < args.length-1 )
				sb.append(',');
		}
		UnityPlayer.UnitySendMessage("GameClient", method, sb.toString());
	}
}
