/*
 * Implements the SDK's IGameUserLogin, but process returns null for every username and password.
 */
package dalvovan.wangtubaye.platform.uc;

import cn.uc.gamesdk.GameUserLoginResult;
import cn.uc.gamesdk.IGameUserLogin;

public class UCLogin implements IGameUserLogin {

	@Override
	public GameUserLoginResult process(String username, String password) {
		return null;
	}

}
