/*
 * Adapts the game's GameAPI platform interface to the xmw SDK. setup initializes the SDK on the
 * current activity, and login runs the SDK login and forwards the returned authorization code to
 * the game as login data. onServerLoginReturn then keeps the server's extparm in access_token.
 * purchase relies on that value when pay asks the game server for an order serial and opens the
 * SDK payment. onExit builds a confirmation dialog that closes the activity and ends the process.
 */
package com.cyverex.androidxiongmaowan;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.widget.Toast;

import com.cyverex.gameapi.GameAPI;
import com.cyverex.gameapi.PlatformService;
import com.cyverex.gameapi.util.ActionListener;
import com.cyverex.gameapi.util.StoreItem;
import com.xmwsdk.control.XmwMatrix;
import com.xmwsdk.inface.XmwIDispatcherCallback;
import com.xmwsdk.model.PayInfo;
import com.xmwsdk.view.ConAlertDialog;

import java.text.DecimalFormat;

import org.json.JSONException;
import org.json.JSONObject;

public class AndroidxiongmaowanService extends PlatformService { 
	/**
	 * Set by onServerLoginReturn; until then it is null, and string concatenation in pay appends
	 * "null".
	 */
	private String access_token;
	
	@Override 
	public double getTotalPrice(StoreItem item) {
		// When GameAPI.tuType is true the item's total is multiplied by 100, so 6.0 becomes 600.0.
		if(GameAPI.tuType) {
			return item.getTotalPrice()*100;
		}
		else {
			return item.getTotalPrice();
		}
	}

	@Override
	public void setup(Activity _parent, ActionListener listener) {
		parent = _parent;
		initListener = listener;
		currentAct = getCurrentActivity();
		initxmw();
	}
	
	private void initxmw() {
		XmwMatrix.initxmw(currentAct, "com.cyverex.android.tank");
	}
	

	@Override
	public void updateUserInfo(JSONObject data) {
		if(data!=null) {
			System.out.println("updateInfo data:"+data.toString());
			System.out.println("updateInfo: uid"+ data.optString("uin"));
			System.out.println("updateInfo: pay_server:"+data.optString("payserver"));
			
		}
		
	}

	@Override
	public String login(JSONObject data, ActionListener listener) { 
		loginListener = listener;
		XmwMatrix.invokeLogin(currentAct, new XmwIDispatcherCallback() {
			@Override
			public void onFinished(int error_code, String jData) {
				// Any other code parses jData; an empty or missing authorization_code sends
				// nothing to the game, and a parse error is only printed.
				if(error_code==99) {//登录取消
					AndroidxiongmaowanService.this.loginCancel();
				}
				else {
					JSONObject auth;
					try {
						auth = new JSONObject(jData);
						String auth_code = auth.optString("authorization_code","");
						if(!"".equalsIgnoreCase(auth_code)) {
							// The authorization code travels in the token slot, with the other
							// fields empty and isSendToServer set to 1.
							AndroidxiongmaowanService.this.loginToGame(auth_code, "", "", "", "",1);
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}
		}, false, 0);
		// Returns the base class result immediately; the SDK reports the login later through the
		// callback above.
		return super.login(data, listener);
	}
	

	@Override
	public String gameLoginCallback(JSONObject data) {
		System.out.println("-------登录回调DATA:"+data);
		return "";
	}

	//登出
	@Override
	public String logout(JSONObject data, ActionListener listener) {
		System.out.println("logout------------");
		
		return super.logout(data, listener);
	}
	
	@Override
	public String purchase(StoreItem item, ActionListener listener) {
		purchaseListener = listener;

		// Underscores are removed and written back to the item, so "gem_60" becomes "gem60" for
		// every later reader.
		String pid = item.getPlatformUID().replace("_", "");
		item.setPlatformUID(pid);
		
		currentAct.runOnUiThread(new Runnable(){
			@Override
			public void run() {
					// purchase returns "" before pay runs; pay runs on the activity's UI thread.
					AndroidxiongmaowanService.this.pay(item);
		        }
		    } );
		return "";
	}
	
	protected void pay(final StoreItem item){
		final String payCallBack = item.getPayUrl();
		
		// DecimalFormat("0") drops the fraction with rounding, so 600.0 becomes "600" and parses
		// to 600.
		int totalPrice = Integer.parseInt(new DecimalFormat("0").format(getTotalPrice(item)));
		System.out.println("totalprice:"+totalPrice);
		// The order request carries the pay URL and the custom info joined to access_token with
		// "_".
		String params = formatDataCustomInfo(item)+"_"+ access_token;
		String getorderparm = "payCallBack="+payCallBack+"&params="+params;
		String response =GameAPI.sendSynRequestToServer(8000, null, getorderparm);
		System.out.println("response:"+response);
		// Only the literal "fail" shows the toast; any other reply is parsed as JSON, and a
		// missing serial becomes an empty string.
		if("fail".equals(response)) {
			Toast.makeText(currentAct, "抱歉，生成订单失败了", Toast.LENGTH_SHORT).show();
		}
		else {
			JSONObject resObj;
			try {
				resObj = new JSONObject(response);
				String serial = resObj.optString("serial");
				PayInfo payinfo = new PayInfo();
				payinfo.setPurchase_serial(serial);  //服务器返回的订单号
				payinfo.setAmount(String.valueOf(totalPrice));       	//设置购买金额
				payinfo.setApp_subject(item.getName());			//设置商品名称
				XmwMatrix.invokePay(currentAct, new XmwIDispatcherCallback() {
					
					@Override
					public void onFinished(int code, String data) {
							// The payment result is only printed; purchaseListener is not called
							// here.
							System.out.println("code:"+code+" data:"+data);
					}
				} , payinfo);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

	}


	//用户升级
	@Override
	public String getRayUserLvUp(JSONObject data) {
		System.out.println("用户升级回调数据:"+data);
		return "";
	}
	//游戏返回
	@Override
	public String onGameResume() {
		return super.onGameResume();
	}
	
	//游戏暂停
	@Override
	public String onGamePause() {
		return super.onGamePause();
	}
	
	@Override
	public String onGameStop() {
		currentAct.runOnUiThread(new Runnable(){
			@Override
			public void run() {
		    }
		} );
		return super.onGameStop();
	}

	@Override
	public void destroy() {
	}
	@Override
	public void onActivityResult(int requestCode, int responseCode, Intent data) {
		super.onActivityResult(requestCode, responseCode, data);
	}



	@Override
	public String getPlatformPrefix() {
		String prefix = GameAPI.getConfigData("platformprefix");
		System.out.println("PlatformPrefix:"+prefix);
		return prefix;
	}
	
	@Override
	public String forceUpdateApp(JSONObject data, ActionListener listener) {
		// Opens the given update URL in whatever app handles ACTION_VIEW for it.
		String updateUrl = data.optString("updateUrl");
		Uri uri = Uri.parse(updateUrl);
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        getCurrentActivity().startActivity(intent);
		return "";
	}
	
	private void loginToGame(String token, String uid, String nickname, String timestamp, String sign,int isSendToServer){

        JSONObject outputData = formatDataLoginData(
				token, 
				uid, 
				nickname,  
				timestamp, 
				sign, 
				"4", 
				isSendToServer,
				getPlatformPrefix(), 
				"", 
				"", 
				"");
		// Status 0 marks success; the result goes to the game under code 13 with the stored
		// loginListener.
		JSONObject resultlogin = formatCppData(0 ,outputData);
		GameAPI.outputResponse(13, resultlogin,loginListener);
	}

	private void loginCancel(){
		// Status 1 with no data is sent under the same code 13 that successful logins use.
		JSONObject cancelLogin = formatCppData(1,null);
		GameAPI.outputResponse(13, cancelLogin,loginListener);
	}

	
	@Override
	public String onServerLoginReturn(JSONObject data) {
		System.out.println("onServerLoginReturn:"+data.toString());
		// optString yields an empty string when extparm is absent.
		access_token = data.optString("extparm");
		return super.onServerLoginReturn(data);
	}
	
	@Override
	public String onExit(JSONObject data, ActionListener listener) {
		close();
		return "";
	}
	
	private void close() {
		new ConAlertDialog(currentAct) {
			protected void onPositiveButton() {
				// The positive button finishes the activity and then ends the whole process.
				AndroidxiongmaowanService.this.currentAct.finish();
				System.exit(0);
			}
			
			protected String content() {
				return "是否退出游戏？";
			}

			protected String Title() {
				return "退出游戏";
			}

			protected String Positivetext() {
				return "是";
			}

			protected String Negativetext() {
				return "还玩一会";
			}
			
			protected void NegativeButton() {
				this.dismiss();
			}
		};
	}
}
