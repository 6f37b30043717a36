/*
 * Connects the game's platform calls to the Anzhi user-center SDK. setup checks the network, then
 * builds the SDK from manifest meta-data and registers mCallback and mKeybackCall. login and
 * purchase post their work to the UI thread and return at once. Results arrive later in mCallback,
 * keyed by "callback_key", and are passed to the stored listeners through GameAPI.outputResponse.
 * mAnzhiCenter stays null until initialization, so login first retries setup, and tdorderid
 * carries the order id from payAnzhiSDK to the pay-success branch.
 */
package com.cyverex.androidanzhi;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.Uri;

import com.anzhi.usercenter.sdk.AnzhiUserCenter;
import com.anzhi.usercenter.sdk.inter.AnzhiCallback;
import com.anzhi.usercenter.sdk.inter.KeybackCall;
import com.anzhi.usercenter.sdk.item.CPInfo;
import com.cyverex.adapter.cocos2dx.RCocos2dxActivity;
import com.cyverex.androiduc.APNUtil;
import com.cyverex.gameapi.GameAPI;
import com.cyverex.gameapi.PlatformService;
import com.cyverex.gameapi.util.ActionListener;
import com.cyverex.gameapi.util.StoreItem;

import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

public class AndroidAnzhiService extends PlatformService {
	
	/**
	 * Values of "callback_key" in the SDK's JSON result, which mCallback branches on.
	 */
	private final String ANZHI_CALLBACK_TYPE_LOGIN = "key_login";
	private final String ANZHI_CALLBACK_TYPE_PAY = "key_pay";
	private final String ANZHI_CALLBACK_TYPE_LOGOUT = "key_logout";
	/**
	 * Screen names the SDK passes to mKeybackCall when the user presses back.
	 */
	private final String ANZHI_KEYBACK_TYPE_LOGIN = "Login";
	private final String ANZHI_KEYBACK_TYPE_PAY = "gamePay";
	private final int ANZHI_CALLBACK_SUCCESS = 200;

	/**
	 * Only the most recent purchase's id is held, so a second purchase made before the first
	 * callback replaces it.
	 */
	private String tdorderid;
	private AnzhiUserCenter mAnzhiCenter;
	
	public String getPlatformPrefix() {
		return "AAZ_";
	}

	public void setup(Activity _parent, ActionListener listener) {
		this.initListener = listener;
		this.parent = _parent;
		// When offline, checkNetwork shows a dialog and returns false, so the SDK is left
		// uninitialized. Creating and then dismissing the float icon leaves it built but hidden
		// until a successful login shows it.
		if (checkNetwork()) {
			this.initAnzhiSDK();
			this.createFloaticon();
			this.dismissFloaticon();
			if (this.parent instanceof RCocos2dxActivity) {
				((RCocos2dxActivity) this.parent).onMarketSDKInit(null);
			}
		}

	}

	public String login(JSONObject data, ActionListener listener) {
		this.loginListener = listener;		
		getCurrentActivity().runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// With the network down at setup, the SDK is set up here once it is back.
				if (mAnzhiCenter == null) {
					// This runs checkNetwork again, so if the network is still down another dialog
					// appears and mAnzhiCenter stays null.
					setup(parent, initListener);
				}
				if (mAnzhiCenter == null) {
					// Reports failure (status 1) to the login listener with code 13, the same code
					// that successful logins use.
					GameAPI.outputResponse(13, formatCppData(1, null), loginListener);
					return;
				}
				//用计时器延迟1秒后调用登录
				final Timer timer = new Timer();
				// The task runs on the Timer's own thread one second later; cancelling inside it
				// ends that thread after this single run.
				timer.schedule(new TimerTask() {
					
					@Override
					public void run() {
						timer.cancel();
						loginAnzhiSDK();
					}
				}, 1000);
				
			}
		});
		// Returns before the SDK has answered; the real result reaches loginListener later from
		// mCallback or mKeybackCall.
		return super.login(data, listener);
	}

	public String purchase(final StoreItem item, ActionListener listener) {
		getCurrentActivity().runOnUiThread(new Runnable() {
			@Override
			public void run() {
				payAnzhiSDK(item);
			}
		});

		return "";
	}

	public String logout(JSONObject data, ActionListener listener) {
		dismissFloaticon();
		return super.logout(data, listener);
	}

	public String onExit(JSONObject data, ActionListener listener) {
		return super.onExit(data, listener);
	}

	public void destroy() {
		this.closeFloaticon();
	}

	//安智回调
	public AnzhiCallback mCallback=new AnzhiCallback() {
		// If the result does not parse, ret stays null.
		public void onCallback(CPInfo cpInfo, String result) {
			JSONObject ret = null;
			try {
				ret = new JSONObject(result);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			
			String key=ret.optString("callback_key");
			if(ANZHI_CALLBACK_TYPE_LOGIN.equals(key)){//登录回调
				
				if(ret.optInt("code")==ANZHI_CALLBACK_SUCCESS){
					String uid = ret.optString("uid");
					String nickname = ret.optString("login_name");
					String session = ret.optString("sid");
					// The session id is the token, the current milliseconds are the timestamp, and
					// the sign is empty.
					JSONObject outputData = formatDataLoginData(session, uid, nickname, System.currentTimeMillis()+"","", "4", 1, getPlatformPrefix(),"","","");
					// The float icon becomes visible only after a successful login.
					showFloaticon();
					JSONObject resultlogin = formatCppData(0, outputData);
					GameAPI.outputResponse(13, resultlogin, loginListener);
				}else{
					GameAPI.errorHandler(7, "login faild! Error code:"
							+ ret.optInt("code"));
				}

			}else if(ANZHI_CALLBACK_TYPE_PAY.equals(key)){
				if(ret.optInt("code")==ANZHI_CALLBACK_SUCCESS){
					if(getCurrentActivity() instanceof RCocos2dxActivity){
						try{
							JSONObject json = new JSONObject();
							// Hands back the id that payAnzhiSDK stored for this purchase.
							json.putOpt("orderid", tdorderid);
							((RCocos2dxActivity)getCurrentActivity()).onMarketForPaymentSuccess(json);
						}catch(Exception e){}
					}
				}else{
					GameAPI.errorHandler(6, "pay faild! Error code:"
							+ ret.optInt("code"));
				}

			}else if(ANZHI_CALLBACK_TYPE_LOGOUT.equals(key)){
				//用计时器延迟0.5秒后调用登出
				final Timer timer = new Timer();
				// Waits 500 ms, then emits code 9010 with no data and no listener.
				timer.schedule(new TimerTask() {			
					@Override
					public void run() {
						timer.cancel();
						GameAPI.outputResponse(9010, null);
					}
				}, 500);
				
			}
			
		}
	};

	//安智回调  用户按键处理
	public KeybackCall mKeybackCall = new KeybackCall() {
		
		public void KeybackCall(String screen) {
			// Pressing back on the login screen is reported as a cancelled login (status 1, code
			// 13).
			if(screen.equals(ANZHI_KEYBACK_TYPE_LOGIN)){
				JSONObject loginCancel = formatCppData(1, null);
				GameAPI.outputResponse(13, loginCancel, loginListener);
			}
			if(screen.equals(ANZHI_KEYBACK_TYPE_PAY)){
			}
			
		}
	};
	
	//安智初始化
	public void initAnzhiSDK() {
		// Reads app_key, app_secret, channel and app_name from the application's manifest
		// meta-data.
		ApplicationInfo info = null;
		try {
			info = parent.getPackageManager().getApplicationInfo(
					parent.getPackageName(), PackageManager.GET_META_DATA);
		} catch (Exception e) {
			e.printStackTrace();
		}
		String appKey = info.metaData.getString("app_key");
		String appSecret = info.metaData.getString("app_secret");
		String channel = info.metaData.getString("channel");
		String gameName = info.metaData.getString("app_name");

		CPInfo cpInfo = new CPInfo();
		cpInfo.setAppKey(appKey);
		cpInfo.setSecret(appSecret);
		cpInfo.setChannel(channel);
		cpInfo.setGameName(gameName);

		// Both callbacks are registered here, before any login or payment can start, so every SDK
		// result has a handler.
		mAnzhiCenter = AnzhiUserCenter.getInstance();
		mAnzhiCenter.setCPInfo(cpInfo);
		mAnzhiCenter.setCallback(mCallback);
		mAnzhiCenter.setKeybackCall(mKeybackCall); //设置用户按键处理
		JSONObject initResult = formatCppData(0, null);
		// Signals successful initialization to the init listener; this runs only when setup found
		// a network.
		GameAPI.outputResponse(19, initResult, initListener);
	}
	

	// 调用登录
	public void loginAnzhiSDK() {
		if(getCurrentActivity() instanceof RCocos2dxActivity){
			((RCocos2dxActivity)getCurrentActivity()).onMarketForLogin(null);
		}
		mAnzhiCenter.login(getCurrentActivity(), true);
	}

	// 支付
	public void payAnzhiSDK(StoreItem item) {
		String apporderid = formatDataCustomInfo(item);
		// Built from the item's game id, total price, gold amount and index, plus the current time
		// in milliseconds, all joined by underscores.
		tdorderid = item.getGameID() + "_" + item.getTotalPrice() + "_"+ item.getGoldNum() + "_" + item.itemIndex()+ "_"+ System.currentTimeMillis();
		if(getCurrentActivity() instanceof RCocos2dxActivity){
			JSONObject json;
			try {
				json = getMarketActionType("pay","0","","","","","","","",item.getTotalPrice()+"",item.getID(),"",item.getGoldNum(),tdorderid);
				((RCocos2dxActivity)getCurrentActivity()).onMarketForPayment(json);
			} catch (Exception e) {
			}
		}
		// Casting the current milliseconds to int keeps only the low 32 bits, so the value can be
		// negative. The price comes from the inherited getTotalPrice.
		mAnzhiCenter.pay(getCurrentActivity(), (int) System.currentTimeMillis(),(float) getTotalPrice(item), item.getName(), apporderid);
	}

	// 创建浮动按钮
	private void createFloaticon() {
		// Each float-icon helper posts its SDK call to the UI thread, so it can be called from any
		// thread.
		getCurrentActivity().runOnUiThread(new Runnable() {
			public void run() {
				mAnzhiCenter.createFloatView(getCurrentActivity());
			}
		});
	}

	// 显示浮动按钮
	private void showFloaticon() {
		getCurrentActivity().runOnUiThread(new Runnable() {
			public void run() {
				mAnzhiCenter.showFloaticon();
			}
		});
	}
	
	// 隐藏浮动按钮
	private void dismissFloaticon() {
		getCurrentActivity().runOnUiThread(new Runnable() {
			public void run() {
				mAnzhiCenter.dismissFloaticon();
			}
		});
	}
	
	// 移除浮动按钮
	private void closeFloaticon() {
		getCurrentActivity().runOnUiThread(new Runnable() {
			public void run() {
				mAnzhiCenter.gameOver(getCurrentActivity());
			}
		});
	}
	
	public boolean checkNetwork(){
		boolean available = false;
		// Returns false at once without waiting for the user's choice in the dialog.
		if (!APNUtil.isNetworkAvailable(getCurrentActivity())) {
			AlertDialog.Builder aBuilder = new AlertDialog.Builder(getCurrentActivity());
			aBuilder.setMessage("网络未连接，请设置网络");
			aBuilder.setPositiveButton("设置", new DialogInterface.OnClickListener() {

				public void onClick(DialogInterface dialog, int which) {
					Intent intent = new Intent("android.settings.SETTINGS");
					getCurrentActivity().startActivityForResult(intent, 0);
				}
			});
			aBuilder.setNegativeButton("退出", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					System.exit(0);
				}
			});
			aBuilder.show();
		}else{
			available=true;
		}
		return available;
	}
	
	public String forceUpdateApp(JSONObject data,ActionListener listener){
		String updateUrl = data.optString("updateUrl");
		// Opens the update URL in whichever app handles ACTION_VIEW for it.
		Uri uri = Uri.parse(updateUrl);
		Intent intent = new Intent(Intent.ACTION_VIEW, uri);
		getCurrentActivity().startActivity(intent);
		return "";
	}
	
	public String gameLoginCallback(JSONObject data){
		if(getCurrentActivity() instanceof RCocos2dxActivity){
			((RCocos2dxActivity)getCurrentActivity()).onMarketSetAccount(data);
		}
		return "";
	}

}
