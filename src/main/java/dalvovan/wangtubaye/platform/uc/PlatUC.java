/*
 * Wraps the UC game SDK for a Unity game. initSdk configures the SDK with fixed ids and registers
 * a logout listener. The login, user-center and payment methods open SDK screens, and their
 * callbacks report back to Unity through SendUnityMsg, which always targets the GameClient object.
 * m_bIsInitSdk and m_bIsLogin are updated from SDK callbacks, and Logout reads the login flag to
 * decide whether to call the SDK. The four login methods differ only in the Unity message sent on
 * success and in how they handle code -10.
 */
package dalvovan.wangtubaye.platform.uc;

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

public class PlatUC {

    /**
     * Passed unchanged into GameParamInfo in initSdk; SERVER_ID is also set on each payment.
     */
    private static int CP_ID = 26729;
    private static int GAME_ID = 508476;
    private static int SERVER_ID = 1903;

    /**
     * Set true by any successful login callback and set false only by logoutListener on status 0.
     */
    public boolean m_bIsLogin = false;
    /**
     * Written only by the init callback; nothing in this class reads it.
     */
    public boolean m_bIsInitSdk = false;

    private Context context;
    private GameParamInfo gameInfo;

    /**
     * Leaves context null, so the SDK calls below would receive a null context.
     */
    public PlatUC() {
    }

    public PlatUC(Context con) {
        context = con;
    }

    public void initSdk() {
        gameInfo = new GameParamInfo();
        gameInfo.setCpId(CP_ID);
        gameInfo.setGameId(GAME_ID);
        gameInfo.setServerId(SERVER_ID);

        try {
            UCGameSDK.defaultSDK().setOrientation(UCOrientation.LANDSCAPE);
            UCGameSDK.defaultSDK().initSDK(context, UCLogLevel.DEBUG, false, gameInfo,
                    new UCCallbackListener<String>() {
                        @Override
                        public void callback(int code, String msg) {
                            // Code 0 marks init as done. Code -100 clears the flag and calls
                            // initSdk again, which builds a fresh GameParamInfo and registers the
                            // logout listener again. Other codes change nothing.
                            switch (code) {
                                case 0:
                                    m_bIsInitSdk = true;
                                    break;
                                case -100:
                                    m_bIsInitSdk = false;
                                    initSdk();
                                    break;
                                default:
                                    break;
                            }
                        }
                    });
        } catch (UCCallbackListenerNullException e) {
            e.printStackTrace();
        }

        try {
            // Registered on every initSdk run, including the retries from the -100 and -10 paths.
            UCGameSDK.defaultSDK().setLogoutNotifyListener(logoutListener);
        } catch (UCCallbackListenerNullException e) {
            e.printStackTrace();
        }
    }

    public void Login() {
        try {
            UCGameSDK.defaultSDK().login(context, new UCCallbackListener<String>() {
                @Override
                public void callback(int code, String msg) {
                    Log.v("Unity","codecodecodecodecodecode = " + code);
                    // On success the session id is read from the SDK and sent as the only payload,
                    // so Unity receives the sid text unchanged.
                    if (code == 0) {
                        String sid = UCGameSDK.defaultSDK().getSid();
                        m_bIsLogin = true;
                        SendUnityMsg("LoginCallBack", sid);
                    }

                    if (code == -600) {
                        SendUnityMsg("LoginCancelCallBack");
                    }

                    // Code -10 re-initializes the SDK but does not retry the login or notify
                    // Unity.
                    if (code == -10) {
                        initSdk();
                    }
                }

            });
        } catch (UCCallbackListenerNullException e) {
            e.printStackTrace();
        }
    }


    public void LoginOther() {
        try {
            UCGameSDK.defaultSDK().login(context, new UCCallbackListener<String>() {
                @Override
                public void callback(int code, String msg) {
                    if (code == 0) {
                        String sid = UCGameSDK.defaultSDK().getSid();
                        m_bIsLogin = true;
                        SendUnityMsg("LoginOtherCallBack", sid);
                    }

                    if (code == -600) {
                        SendUnityMsg("LoginCancelCallBack");
                    }

                    // Unlike Login, this method reports -10 to Unity as a cancel.
                    if (code == -10) {
                        SendUnityMsg("LoginCancelCallBack");
                    }
                }
            });
        } catch (UCCallbackListenerNullException e) {
            e.printStackTrace();
        }
    }
    
    /**
     * Same flow as LoginOther, but success is reported as BindLoginCallBack.
     */
    public void BindAccount() {
      try {
          UCGameSDK.defaultSDK().login(context, new UCCallbackListener<String>() {
              @Override
              public void callback(int code, String msg) {
                  if (code == 0) {
                      String sid = UCGameSDK.defaultSDK().getSid();
                      m_bIsLogin = true;
                      SendUnityMsg("BindLoginCallBack", sid);
                  }

                  if (code == -600) {
                      SendUnityMsg("LoginCancelCallBack");
                  }

                  if (code == -10){
                      SendUnityMsg("LoginCancelCallBack");
                  }
              }
          });
      } catch (UCCallbackListenerNullException e) {
          e.printStackTrace();
      }
  }
    /**
     * Differs from BindAccount only in sending BindLoginExCallBack on success.
     */
    public void BindAccountEx() {
    	try{
        UCGameSDK.defaultSDK().login(context, new UCCallbackListener<String>() {
			@Override
			public void callback(int code, String msg) {
				if (code == 0) {
                    String sid = UCGameSDK.defaultSDK().getSid();
                    m_bIsLogin = true;
                    SendUnityMsg("BindLoginExCallBack", sid);
                }

                if (code == -600) {
                    SendUnityMsg("LoginCancelCallBack");
                }

                if (code == -10){
                    SendUnityMsg("LoginCancelCallBack");
                }
			}
		});
    	}
        catch (UCCallbackListenerNullException e) {
            e.printStackTrace();
        }
    }
    public void GetVipInfo() {

    }

    public void notifyGameCenter(String Zone, String RoleID, String Rolename) {
        // Forwards the zone, role id and role name to the SDK unchanged.
        UCGameSDK.defaultSDK().notifyZone(Zone, RoleID, Rolename);
    }


    public void EnterUserCenter() {
        try {
            // The callback ignores its status, so Unity hears nothing when the user center closes.
            UCGameSDK.defaultSDK().enterUserCenter(context, new UCCallbackListener<String>() {
                @Override
                public void callback(int statucode, String dumpdata) {
                }
            });
        } catch (UCCallbackListenerNullException e) {
            e.printStackTrace();
        }

    }

    public void Logout() {
        // The Unity message is sent whatever the login flag holds. The SDK logout runs only when
        // m_bIsLogin is set, and the flag itself is cleared by logoutListener, not here.
        SendUnityMsg("OnLogoutSuccessCallBack");
        if (m_bIsLogin) {
            try {
                UCGameSDK.defaultSDK().logout();
            } catch (UCCallbackListenerNullException e) {
            }
        }
    }

    /**
     * A field initializer, so the listener exists before initSdk registers it.
     */
    UCCallbackListener<String> logoutListener = new UCCallbackListener<String>() {
        @Override
        public void callback(int statuscode, String data) {
            switch (statuscode) {
                case 0:
                    m_bIsLogin = false;
                    break;
                default:
                    break;
            }
        }
    };


    public void exit() {
        // Called from MainActivity.AppExit, after Logout.
        UCGameSDK.defaultSDK().exitSDK();
    }

    public void OpenPayment(int money, String info) {

        PaymentInfo payInfo = new PaymentInfo();
        payInfo.setAllowContinuousPay(false); // 连续充值
        payInfo.setServerId(SERVER_ID);
        payInfo.setCustomInfo(info);   //info为游戏自定义数据
        // money reaches the SDK as the amount unchanged; no unit conversion happens here.
        payInfo.setAmount(money);
        try {
            UCGameSDK.defaultSDK().pay(context, payInfo, new UCCallbackListener<OrderInfo>() {
                @Override
                public void callback(int statudcode, OrderInfo orderInfo) {
                    // Success needs status 0 and a non-null order. Only the order id is forwarded;
                    // the results of the amount and pay-way getters are discarded.
                    if (statudcode == 0 && orderInfo != null) {
                        String orderId = orderInfo.getOrderId(); //获取订单号
                        orderInfo.getOrderAmount(); //获取充值金额
                        orderInfo.getPayWay(); //获取充值方式
                        orderInfo.getPayWayName(); //获取充值方式

                        SendUnityMsg("OnPaymentSuccessCallBack", orderId);
                    } else if (statudcode == -500) {
                        SendUnityMsg("OnPaymentFailCallBack", "用户退出充值界面");
                    } else {
                        SendUnityMsg("OnPaymentFailCallBack", "充值失败 " + statudcode);
                    }
                }
            });
        } catch (UCCallbackListenerNullException e) {
        }
    }

    //向unity发消息
    private void SendUnityMsg(String funcName, String... strings) {
        // Joins the arguments with commas: ("a","b") gives "a,b", a single argument passes through
        // unchanged, and no arguments give an empty string.
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < strings.length; ++i) {
            sb.append(strings[i]);
            if (i < strings.length - 1) {
                sb.append(',');
            }
        }
        // The target GameObject name is always GameClient; funcName picks the method Unity calls.
        UnityPlayer.UnitySendMessage("GameClient", funcName, sb.toString());
    }

}
