/*
 * Receives the sent-SMS broadcast and reports its result to Unity, passing the "Tel" extra along.
 * RESULT_OK sends the success callback; each of the three listed SmsManager errors logs its name
 * and sends the fail callback.
 */
package com.dalvovan.broadcast;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.telephony.SmsManager;
import android.util.Log;

import com.dalvovan.define.GAME_DEFINE;
import com.dalvovan.utili.UnityMsg;

public class DalvoVanActivityBroadcastReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		if (intent.getAction().equals(GAME_DEFINE.ACTION_RECEIVE_SMS)) {
			String Tels = intent.getStringExtra("Tel");

			// Reads the result code set when the sent-SMS PendingIntent fired; any code not listed
			// here, such as RESULT_ERROR_NO_SERVICE, sends nothing to Unity.
			switch (getResultCode()) {
			case Activity.RESULT_OK:
				UnityMsg.SendUnityMsg(GAME_DEFINE.CB_SMS_SUCCESS, Tels);
				break;
			case SmsManager.RESULT_ERROR_GENERIC_FAILURE:
				Log.v("Unity", "RESULT_ERROR_GENERIC_FAILURE");
				UnityMsg.SendUnityMsg(GAME_DEFINE.CB_SMS_FAIL, Tels);
				break;
			case SmsManager.RESULT_ERROR_RADIO_OFF:
				Log.v("Unity", "RESULT_ERROR_RADIO_OFF");
				UnityMsg.SendUnityMsg(GAME_DEFINE.CB_SMS_FAIL, Tels);
				break;
			case SmsManager.RESULT_ERROR_NULL_PDU:
				Log.v("Unity", "RESULT_ERROR_NULL_PDU");
				UnityMsg.SendUnityMsg(GAME_DEFINE.CB_SMS_FAIL, Tels);
				break;
			}
			this.clearAbortBroadcast();
		}

	}

}
