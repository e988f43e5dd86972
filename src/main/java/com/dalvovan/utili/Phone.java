package com.dalvovan.utili;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Build;
import android.provider.ContactsContract;
import android.telephony.SmsManager;
import android.telephony.TelephonyManager;
import android.util.Log;

import com.dalvovan.define.GAME_DEFINE;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Phone {

	
    /**
     * Returns five comma-separated fields: device ID, subscriber ID, Build.DEVICE, Build.MODEL and
     * SDK level. A null ID appears as the text "null".
     */
    public static String getPhoneInfo(Context c)  
    {
    	TelephonyManager tm = (TelephonyManager) c.getSystemService(Context.TELEPHONY_SERVICE);
    	String imei = tm.getDeviceId();
    	String imsi = tm.getSubscriberId();
    	String phone = android.os.Build.DEVICE;
    	String phoneModel = android.os.Build.MODEL;
    	String sdkVer = android.os.Build.VERSION.SDK_INT +"";
    	return( imei+","+imsi+","+phone+","+phoneModel+","+sdkVer );
    }
	
	public Phone()
	{
		
    	
	}
	
	public static String getPlatinfo() 
	{
		return android.os.Build.DEVICE;
	}	
	
	/**
	 * Sends Unity two '|'-separated lists, names and numbers, in matching order, so the i-th name
	 * belongs to the i-th number.
	 */
	public static void GetContactAndSendToUnity( Activity act, String UnityMethod )
	{
		List<Map<String,String>> list = new ArrayList<Map<String,String>>();
		Cursor cur = act.getContentResolver().query(ContactsContract.Contacts.CONTENT_URI, null,null,null,null);
		if(cur.moveToFirst())
		{
			int idColumn = cur.getColumnIndex(ContactsContract.Contacts._ID);
			int displayNameColumn = cur.getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME);
			do{
				Map<String,String> map = new HashMap<String,String>();
				String contactId = cur.getString(idColumn);
				String disPlayName = cur.getString(displayNameColumn);
				map.put("name",disPlayName);
				System.out.println("联系人姓名："+disPlayName);
				//Use the cursor to access the contact details
				int phoneCount = cur.getInt(cur.getColumnIndex(ContactsContract.Contacts.HAS_PHONE_NUMBER));
				//if true: start a sub-query to retrieve the phone number.
				if (phoneCount > 0) 
				{
					Cursor phones = act.getContentResolver().query(
						ContactsContract.CommonDataKinds.Phone.CONTENT_URI, null,
						ContactsContract.CommonDataKinds.Phone.CONTACT_ID + " = ?", new String[] { contactId },
						null);
					if (phones.moveToFirst()) 
					{
						do {
							String phoneNumber = phones.getString(phones
								.getColumnIndex(ContactsContract.CommonDataKinds.Phone.DATA1));
							//输出电话号码    
				            System.out.println("联系人电话："+phoneNumber);
				            // Each number overwrites the previous one, so only the last number of
				            // a contact is kept.
				            map.put("tel",phoneNumber);
						} while (phones.moveToNext());
					}
					phones.close();
			   }
			   list.add(map);
			}while(cur.moveToNext());
		}
		cur.close();
		StringBuffer lstname = new StringBuffer();
		StringBuffer lsttel  = new StringBuffer();
		
		
		for( int i=0;i<list.size();i++ )
		{
			Map<String,String> m = list.get(i);
			String name = m.get("name");
			String tel = m.get("tel");
			// Contacts with no name or number are left out of both lists, which keeps the two
			// lists aligned.
			if( name == null || tel == null || name.equals("") || tel.equals("") )
				continue;
			// A '|' comes between kept entries, so a skipped last contact leaves no empty entry.
			if( lstname.length() > 0 )
			{
				lstname.append('|');
				lsttel.append('|');
			}
			lstname.append(name.trim());
			lsttel.append(tel.trim());
			}
		UnityMsg.SendUnityMsg(UnityMethod, lstname.toString(), lsttel.toString());
	}
	
	public static void SendSMS( Activity act, String content, String Tel )
	{
	    Log.v("Unity", "SendSMS : " + Tel + " " + content );
        Intent sentIntent = new Intent(GAME_DEFINE.ACTION_RECEIVE_SMS);  
        //完整的意图
        // FLAG_UPDATE_CURRENT replaces the extras of an existing PendingIntent with the same
        // action, so a pending broadcast carries the "Tel" of the latest call.
        sentIntent.putExtra("Tel",Tel );
        //创建发送PendingIntent  
        PendingIntent sentPI = PendingIntent.getBroadcast(act, 0,
        		sentIntent, PendingIntent.FLAG_UPDATE_CURRENT); 
		SmsManager smsManager = SmsManager.getDefault();
		// divideMessage splits text longer than one SMS into parts. Each part is sent separately
		// with the same sent PendingIntent.
		List<String> divideContents = smsManager.divideMessage(content);
		for (String text : divideContents) 
		{
			smsManager.sendTextMessage(Tel, null, text, sentPI, null); 
		}

	}
}
