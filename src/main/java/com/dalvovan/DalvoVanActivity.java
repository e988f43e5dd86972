/*
 * Base Unity player activity that subclasses extend with platform hooks such as login, logout and
 * exit, while it handles the shared plumbing. At creation it reads channel.txt into a key/value
 * map and holds a wake lock when the network check passes. It answers Unity requests by sending
 * results back through UnityMsg. The SMS result receiver is registered while the activity is
 * resumed and unregistered on pause, so SMS outcomes reach Unity only in the foreground. When the
 * user comes back from the system settings screen, a pending game update prompt is shown again.
 */
package com.dalvovan;

import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract.Contacts;
import android.util.Log;

import com.dalvovan.broadcast.DalvoVanActivityBroadcastReceiver;
import com.dalvovan.define.GAME_DEFINE;
import com.dalvovan.update.GameUpdate;
import com.dalvovan.utili.DgPowerManager;
import com.dalvovan.utili.NetworkCheck;
import com.dalvovan.utili.Phone;
import com.dalvovan.utili.UnityMsg;
import com.dalvovan.utili.Util;
import com.unity3d.player.UnityPlayerActivity;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;

public abstract class DalvoVanActivity extends UnityPlayerActivity {
	/**
	 * Filled from channel.txt in onCreate and left null if that read throws IOException;
	 * GetActivityMeta reads the channel, serverCenter and authServer keys from it.
	 */
	private HashMap<String, String> GameDat;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		try {
			GameDat = Util.GetGameCommonDat(this, "channel.txt");
		} catch (IOException e) {
			e.printStackTrace();
		}

		// The wake lock is taken only when the network check passes, while onDestroy releases it
		// in every case.
		if (NetworkCheck.getInstance().checkNetwork(this))
			DgPowerManager.getInstance().AcquireWakeLock(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		DgPowerManager.getInstance().ReleaseWakeLock();
	}

	@Override
	protected void onResume() {
		super.onResume();

		// GameUpdate sets this flag when the user leaves for system settings from the mobile-data
		// warning; on return the prompt is restarted once and the flag is cleared, so later
		// resumes do not repeat it.
		if (GameUpdate.getInstance().isM_bIsSettingNetwrok()) {
			GameUpdate.getInstance().GameUpdateStart();
			GameUpdate.getInstance().setM_bIsSettingNetwrok(false);
		}
		IntentFilter filter = new IntentFilter(
				GAME_DEFINE.ACTION_RECEIVE_SMS);
		// Paired with unregisterReceiver in onPause; the two calls must stay matched, because
		// unregistering a receiver that is not registered throws IllegalArgumentException.
		registerReceiver(m_cBroadReceiver, filter);
	}
	
	
	@Override
	protected void onPause(){
		super.onPause();
		unregisterReceiver(m_cBroadReceiver);
	}
	
	private DalvoVanActivityBroadcastReceiver m_cBroadReceiver= new DalvoVanActivityBroadcastReceiver();

	/**
	 * Called from Unity: stores the apk URL, dialog text and mandatory flag on the GameUpdate
	 * singleton, then shows the notice dialog on the UI thread. Because of that order, the
	 * settings are in place before any dialog reads them.
	 */
	public void GameUpdate(boolean bMustUpdate, String strHttpApk,
			String strContent) {
		Log.v("Unity", "GameUpdate " + bMustUpdate + " " + strHttpApk + " "
				+ strContent);
		GameUpdate.getInstance().GameUpdateSetting(this, strHttpApk, strContent,
				bMustUpdate);
		GameUpdate.getInstance().GameUpdateStart();
	}

	protected void GetActivityMeta() {
		UnityMsg.SendUnityMsg("SetActivityMetaDat", GameDat.get("channel"),
				GameDat.get("serverCenter"), GameDat.get("authServer"));
	}

	/**
	 * Both values come from this package's PackageInfo; if the lookup fails, Unity still gets the
	 * defaults 0 and the empty string.
	 */
	protected void GetVersion() {
		final DalvoVanActivity activity = this;
		runOnUiThread(new Runnable() {

			@Override
			public void run() {
				int versionCode = 0;
				String versionName = "";
				try {
					versionCode = activity
							.getPackageManager()
							.getPackageInfo(activity.getPackageName(), 0).versionCode;
					versionName = activity
							.getPackageManager()
							.getPackageInfo(activity.getPackageName(), 0).versionName;
				} catch (PackageManager.NameNotFoundException e1) {
					e1.printStackTrace();
				}
				UnityMsg.SendUnityMsg("SetGameVersion",
						String.valueOf(versionCode), versionName);
			}
		});

	}

	protected void GetPhoneInfo() {
		final DalvoVanActivity activity = this;
		runOnUiThread(new Runnable() {

			@Override
			public void run() {
				String str = Phone.getPhoneInfo(activity);
				UnityMsg.SendUnityMsg("SetPhoneInfo", str);
			}

		});
	}

	/**
	 * Copies the stream one byte at a time until -1 and decodes it with the platform default
	 * charset; on IOException it returns a fixed failure message instead of any partial content.
	 */
	private String read(InputStream in) {
		ByteArrayOutputStream bt = new ByteArrayOutputStream();
		try {
			int temp;
			while ((temp = in.read()) != -1) {
				bt.write(temp);
			}
		} catch (IOException e) {
			return "文件读写失败";
		}
		return bt.toString();
	}


	/**
	 * Subclasses must implement these hooks.
	 */
	public abstract void UpdateVersion();

	public abstract void AppExit();

	public abstract void InitSdk();

	public abstract void AppPause();

	public abstract void GetUserInfo();

	public abstract void Login();

	public abstract void Logout();

	public abstract void OpenMemberCenter();

	public abstract void FeedBack();

	public abstract void Forum();
	
	/**
	 * Does nothing here; subclasses may override it.
	 */
	public void GetServerCenterAndAuth(){
		
	}

	
	public void GetAllContact() {
		Phone.GetContactAndSendToUnity(this,"OnGetAllContactCallBack");
	}
	
	/**
	 * Only the message and the numbers reach Phone.SendSMS; TelNames is not passed on.
	 */
	public void SendSMS(String Message,String TelNames,String Tels){
		Phone.SendSMS(this, Message, Tels);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case GAME_DEFINE.PICK_CONTACT:
			if (resultCode == RESULT_OK) {
				Uri contactData = data.getData();
				Cursor cursor = managedQuery(contactData, null, null, null, null);
				if (cursor.moveToFirst()) {
					String name = cursor.getString(cursor
							.getColumnIndex(Contacts.DISPLAY_NAME));
					Log.v("Unity", name);
				}
			}
			break;
		}
	}
	
}
