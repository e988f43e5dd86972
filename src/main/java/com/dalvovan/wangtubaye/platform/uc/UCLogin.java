package com.dalvovan.wangtubaye.platform.uc;

import cn.uc.gamesdk.GameUserLoginResult;
import cn.uc.gamesdk.IGameUserLogin;

/**
 * Login hook for the UC SDK. process always returns null.
 */
public class UCLogin implements IGameUserLogin
{
	@Override
	public GameUserLoginResult process(String cpID, String parameter) 
	{
		return null;
	}
}
