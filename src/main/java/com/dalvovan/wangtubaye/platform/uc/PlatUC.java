package com.dalvovan.wangtubaye.platform.uc;

import android.content.Context;
import android.util.Log;

import cn.uc.gamesdk.UCCallbackListener;
import cn.uc.gamesdk.UCCallbackListenerNullException;
import cn.uc.gamesdk.UCGameSDK;
import cn.uc.gamesdk.UCLogLevel;
import cn.uc.gamesdk.UCOrientation;
import cn.uc.gamesdk.info.GameParamInfo;
import cn.uc.gamesdk.info.OrderInfo;
import cn.uc.gamesdk.info.PaymentInfo;

import com.unity3d.player.UnityPlayer;

/**
 * Wraps the UC game SDK and reports its results to the Unity object "GameClient".
 */
public class PlatUC 
{
    private Context context = null;

	//进入到UC SDK中时需要设置的参数（占位值，需替换为实际值）
    static private int CP_ID = 0;
    static private int GAME_ID = 0;
    static private int SERVER_ID = 0;

    /**
     * Set by any successful login and cleared by the logout notify listener. Logout only calls the
     * SDK while this is true.
     */
    public boolean m_bIsLogin = false ;
    public boolean m_bIsInitSdk =false;

	private GameParamInfo gameInfo;

    /**
     * Registered in initSdk as the SDK logout notification. Status 0 marks the user as logged out.
     */
    UCCallbackListener<String> logoutListener = new UCCallbackListener<String>() {
        @Override
        public void callback(int statuscode, String data) {
            switch (statuscode) {
                //退出登录成功
                case 0:
                	m_bIsLogin = false;
                    break;
                default:
                    break;
            }
        }
    };
	
	/**
	 * Needs the context constructor first, since initSDK and every later SDK call use context.
	 */
	public void initSdk()
	{
		gameInfo = new GameParamInfo();

        gameInfo.setCpId(CP_ID);

        gameInfo.setGameId(GAME_ID);

        gameInfo.setServerId(SERVER_ID);

        try
        {
            UCGameSDK.defaultSDK().setOrientation(UCOrientation.LANDSCAPE);

            UCGameSDK.defaultSDK().initSDK(context,UCLogLevel.DEBUG, false, gameInfo, new UCCallbackListener<String>() 
            {
                @Override
                public void callback(int code, String msg) 
                {
                    switch (code)
                    {
                        // 初始化成功，可调用登录
                        case 0:
                        	m_bIsInitSdk = true;
                        break;

                        // 初始化失败，重新初始化
                        case -100:
                        	
                        	m_bIsInitSdk = false;
                        	// Each -100 result starts init again from inside the callback, with no
                        	// retry count.
                        	initSdk();
                        	break;
                    }

                }
            });
        }
        catch (UCCallbackListenerNullException e )
        {
            e.printStackTrace();
        } 
        // This is in its own try, so the logout listener is registered even when initSDK threw.
        try 
        {
            UCGameSDK.defaultSDK().setLogoutNotifyListener(logoutListener);
        }
        catch (UCCallbackListenerNullException e2)
        {
            e2.printStackTrace();
        }
        
	}
	
    public PlatUC(Context con )
    {
    	context = con;
    }
    
	public PlatUC()
	{
	}
	
	/**
	 * On code 0 the session ID goes to Unity as LoginCallBack. Code -10 reruns initSdk and reports
	 * nothing.
	 */
	public void Login()
	{
	    try {
	        UCGameSDK.defaultSDK().login(context, new UCCallbackListener<String>(){
	            @Override
	            public void callback(int code, String msg) {
	            	Log.v("Unity","codecodecodecodecodecode = "+code);
	                if (code == 0)
	                {  
	                	String sid =UCGameSDK.defaultSDK().getSid() ; 
	                	m_bIsLogin = true;
	                	SendUnityMsg("LoginCallBack", sid );
	                }
	                if( code == -10 )
	                {
	                	initSdk();
	                }
	            }
	        });
	    }
	    catch (UCCallbackListenerNullException e)
	    {
	        e.printStackTrace();
	    }
	}
	
	/**
	 * Same login flow, but success goes to LoginOtherCallBack. Codes -600 and -10 both send
	 * LoginCancelCallBack with an empty argument.
	 */
	public void LoginOther()
	{
	    try {
	        UCGameSDK.defaultSDK().login(context, new UCCallbackListener<String>(){
	            @Override
	            public void callback(int code, String msg) {
	                if (code == 0)
	                {  
	                	String sid =UCGameSDK.defaultSDK().getSid() ; 
	                	m_bIsLogin = true;
	                	SendUnityMsg("LoginOtherCallBack", sid );
	                }
	                
	                if( code == -600 )
	                {
	                	SendUnityMsg("LoginCancelCallBack" );
	                }
	                
	                if( code == -10 )
	                {
	                	SendUnityMsg("LoginCancelCallBack" );
	                }
	            }
	        });
	    }
	    catch (UCCallbackListenerNullException e)
	    {
	        e.printStackTrace();
	    }
	}
	
	
	/**
	 * Login flow whose success goes to BindLoginCallBack. Codes -600 and -10 send
	 * LoginCancelCallBack.
	 */
	public void BindAccount() 
	{
	    try {
	        UCGameSDK.defaultSDK().login(context, new UCCallbackListener<String>(){
	            @Override
	            public void callback(int code, String msg) {
	                if (code == 0)
	                {  
	                	String sid =UCGameSDK.defaultSDK().getSid() ; 
	                	m_bIsLogin = true;
	                	SendUnityMsg("BindLoginCallBack", sid );
	                }
	                
	                if( code == -600 )
	                {
	                	SendUnityMsg("LoginCancelCallBack" );
	                }
	                
	                if( code == -10 )
	                {
	                	SendUnityMsg("LoginCancelCallBack" );
	                }
	            }
	        });
	    }
	    catch (UCCallbackListenerNullException e)
	    {
	        e.printStackTrace();
	    }
	}
	
	/**
	 * Login flow whose success goes to BindLoginExCallBack. Codes -600 and -10 send
	 * LoginCancelCallBack.
	 */
	public void BindAccountEx()
	{
	    try {
	        UCGameSDK.defaultSDK().login(context, new UCCallbackListener<String>(){
	            @Override
	            public void callback(int code, String msg) {
	                if (code == 0)
	                {  
	                	String sid =UCGameSDK.defaultSDK().getSid() ; 
	                	m_bIsLogin = true;
	                	SendUnityMsg("BindLoginExCallBack", sid );
	                }
	
	                if( code == -600 )
	                {
	                	SendUnityMsg("LoginCancelCallBack" );
	                }
	                
	                if( code == -10 )
	                {
	                	SendUnityMsg("LoginCancelCallBack" );
	                }
	                
	            }
	        });
	    }
	    catch (UCCallbackListenerNullException e)
	    {
	        e.printStackTrace();
	    }

	}
	
	
	
	
	
	public void GetVipInfo()
	{
		
	}
	
	public void notifyGameCenter(String Zone,String roleID,String roleName)
	{
		UCGameSDK.defaultSDK().notifyZone(Zone,roleID,roleName);
	}
	
	public void EnterUserCenter()
	{
	    try {
	        UCGameSDK.defaultSDK().enterUserCenter(context, new UCCallbackListener<String>() {
	            @Override
	            public void callback(int statucode, String dumpdata) {
	
	
	            }
	        });
	    } catch (UCCallbackListenerNullException e) {
	        e.printStackTrace();
	    }
	}
	
	public void Logout()
	{
        // Unity is told of a successful logout before the SDK call and whether or not it runs. The
        // SDK call only runs while logged in.
        SendUnityMsg("OnLogoutSuccessCallBack" );
		if( m_bIsLogin )
		{
		    try {
		    	UCGameSDK.defaultSDK().logout();
		    	
		    }
		    catch (UCCallbackListenerNullException e)
		    {
		    }
		}
	}
	
    public void exit()
    {
    	UCGameSDK.defaultSDK().exitSDK();
    }
    
    /**
     * money goes to setAmount unchanged. With continuous pay off, each call is a single payment.
     */
    public void OpenPayment(int money, String info )
    {
    	
        PaymentInfo payInfo = new PaymentInfo();

        payInfo.setAllowContinuousPay(false);

    	payInfo.setServerId(SERVER_ID);
    	payInfo.setCustomInfo(info);
    	payInfo.setAmount(money);
        try {
            UCGameSDK.defaultSDK().pay(context, payInfo, new UCCallbackListener<OrderInfo>() {
                @Override
                public void callback(int statudcode, OrderInfo orderInfo) 
                {


                    // Only code 0 with an order reports success, -500 reports the user leaving
                    // the pay screen, and any other code a failed payment.
                    if (statudcode == 0 && null != orderInfo)
                    {
                        String orderId = orderInfo.getOrderId(); // 流水号
                        orderInfo.getOrderAmount(); // 充值金额

                        orderInfo.getPayWay(); // 充值方式
                        orderInfo.getPayWayName(); // 支付方式名称

                        // 支付成功!
                        SendUnityMsg("OnPaymentSuccessCallBack", orderId );
                    }

                    // 用户退出充值界面
                    else if (statudcode == -500)
                    {
                        SendUnityMsg("OnPaymentFailCallBack", "用户退出充值界面");
                    }
                    else
                    {
                        SendUnityMsg("OnPaymentFailCallBack", "充值失败 " + statudcode);
                    }
                }
            });

        } catch (UCCallbackListenerNullException e)
        {

        }
    }


    /**
     * Joins args with commas. For example, ("M", "a", "b") sends "a,b" to method M, and no args
     * sends an empty string.
     */
    private void SendUnityMsg( String method, String ... args )
  	{
    	StringBuffer sb = new StringBuffer();
    	for(int i=0;i<args.length;i++)
    	{
    		sb.append(args[i]);
    		if( i < args.length-1 )
    		{
    			sb.append(',');
    		}
    	}
  		UnityPlayer.UnitySendMessage("GameClient",method,sb.toString());
  	}
  	
    
    
    
}
