/*
 * Shared constants: the request code for picking a contact, and the broadcast action and Unity
 * callback names for sending SMS.
 */
package com.dalvovan.define;

public class  GAME_DEFINE
{
	public static final int PICK_CONTACT=9000;
	//发送短信广播
	public static final String ACTION_RECEIVE_SMS = "SENT_SMS_ACTION";
	//发送短信成功回调函数
	public static final String CB_SMS_SUCCESS="OnSendSMSSuccessCallBack";
	//发送短信失败回调函数
	public static final String CB_SMS_FAIL="OnSendSMSFailCallBack";
}
