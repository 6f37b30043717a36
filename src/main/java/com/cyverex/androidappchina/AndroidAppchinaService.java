/*
 * Connects the game's platform calls to the AppChina account SDK for login and to the iapppay SDK
 * for payment. setup reads the pay id and key from manifest meta-data and initializes both SDKs.
 * login opens the AppChina login screen, reports the outcome to loginListener and shows the
 * toolbar. gameLoginCallback then sets haslogin and the gameID that purchase uses. Logout and
 * account changes from the toolbar go through switchUser, which hides the toolbar and emits code
 * 9010 after a delay.
 */
package com.cyverex.androidappchina;

import android.app.Activity;
import android.app.Instrumentation;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.view.KeyEvent;

import com.appchina.model.ErrorMsg;
import com.appchina.model.LoginErrorMsg;
import com.appchina.usersdk.Account;
import com.appchina.usersdk.AccountCenterListener;
import com.appchina.usersdk.AccountManager;
import com.appchina.usersdk.CallBackListener;
import com.appchina.usersdk.YYHToolBar;
import com.iapppay.mpay.ifmgr.IPayResultCallback;
import com.iapppay.mpay.ifmgr.SDKApi;
import com.iapppay.mpay.tools.PayRequest;
import com.cyverex.gameapi.GameAPI;
import com.cyverex.gameapi.PlatformService;
import com.cyverex.gameapi.util.ActionListener;
import com.cyverex.gameapi.util.StoreItem;

import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;

public class AndroidAppchinaService extends PlatformService {
	private String payAppId;
	private String payAppKey;
	private String gameID;
	private YYHToolBar mBar;
	/**
	 * Set by gameLoginCallback and cleared by login and logout; account changes are handled only
	 * while it is true.
	 */
	private boolean haslogin = false;
	private ApplicationInfo appInfo;
	AccountCenterListener acl = new AccountCenterListener() {    
		@Override    
		public void onLogout() {    
			switchUser();
		}
		@Override
		public void onChangeAccount(Account oldAccount, Account newAccount) { 
			// Account changes reported before the game has confirmed a login are ignored.
			if(haslogin){
                // 模拟按下返回键
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        // Runs on its own thread because Instrumentation's synchronous key
                        // injection cannot be called from the main thread.
                        Instrumentation mInstrumentation = new Instrumentation();
                        mInstrumentation.sendKeyDownUpSync(KeyEvent.KEYCODE_BACK);
                    }
                }).start();
				switchUser();
			}
		}    
		
	};
	/**
	 * When GameAPI.tuType is set, the price is scaled by 100 (6.0 becomes 600.0); otherwise it is
	 * returned unchanged.
	 */
	public double getTotalPrice(StoreItem item) {
		if(GameAPI.tuType){
			 return item.getTotalPrice() * 100;
		}else{
			return item.getTotalPrice();
		}
	}
	public String getPlatformPrefix() {
		return GameAPI.getConfigData("platformprefix");
	}
    public void setup(Activity _parent, ActionListener listener) {
    	parent = _parent;
    	this.initListener = listener;
    	// currentAct is captured once here and used by every later UI post in this class.
    	this.currentAct = getCurrentActivity();
    	initMetaData();
    	initAppChinaSDK();
    }

	private void initMetaData() {
		try{
			appInfo = currentAct.getPackageManager().getApplicationInfo(currentAct.getPackageName(), PackageManager.GET_META_DATA);
			// Removes underscores from the app id, so "12_34" becomes "1234". Any exception, such
			// as a missing key, is swallowed and leaves the fields null.
			payAppId = appInfo.metaData.getString("APPCHINA_PAY_APPID").replace("_", "");
			payAppKey = appInfo.metaData.getString("APPCHINA_PAY_APPKEY");
		}catch(Exception e){}
	}

	private void initAppChinaSDK() {
    	SDKApi.init(currentAct, 1, payAppId);
        AccountManager.initSetting(currentAct); 
	}
	public String login(JSONObject data, ActionListener listener) {
		// Cleared so that account changes during the new login are not treated as a user switch.
		this.haslogin = false;
		loginListener = listener;

		currentAct.runOnUiThread(new Runnable() {
        	@Override
        	public void run() {
        		AccountManager.openYYHLoginActivity(currentAct, 1, new CallBackListener() {

					@Override
					public void onLoginSuccess(Activity activity, Account account) {
						// Each outcome first closes the SDK's login activity and then reports.
						activity.finish();
						// The ticket is sent as the token and the user id as the uid, with an
						// empty timestamp and sign and the send-to-server flag set to 1.
						loginToGame(account.ticket, String.valueOf(account.userId), account.openName, "", "", 1);
						// The toolbar is created after each successful login and wired to acl.
						mBar = YYHToolBar.getInstance(currentAct, 2, 0, 1, false, acl, true,null,false);
						if (mBar != null) {
							mBar.show(); 
			            } 
					}

					@Override
					public void onLoginError(Activity activity, LoginErrorMsg error) {
						activity.finish();
						// A login error and a general error are both reported the same way as a
						// cancel.
						loginCancel();
					}

					@Override
					public void onError(Activity activity, ErrorMsg error) {
						activity.finish();
						loginCancel();
					}
        			
        		}, true);
        	}
        });
		
		return super.login(data, listener);
	}

	public String purchase(final StoreItem item, ActionListener listener) {
		currentAct.runOnUiThread(new Runnable() {
        	@Override
        	public void run() {
        		PayRequest payRequest = new PayRequest();
	            payRequest.addParam("notifyurl", item.getPayUrl());
	            payRequest.addParam("appid", payAppId);
	            payRequest.addParam("waresid", item.itemIndex());
	            payRequest.addParam("quantity", 1);
	            // gameID is set by gameLoginCallback.
	            payRequest.addParam("exorderno", gameID+"_"+System.currentTimeMillis());
	            // The price is sent in hundredths and rounded: 0.99 * 100 is 98.999…, which
	            // Math.round turns into 99.
	            payRequest.addParam("price", (int) Math.round(item.getTotalPrice() * 100));
	            payRequest.addParam("cpprivateinfo", formatDataCustomInfo(item));
                // The parameters are signed with the key read in initMetaData.
                String paramUrl= payRequest.genSignedUrlParamString(payAppKey);
                SDKApi.startPay(currentAct, paramUrl, new IPayResultCallback()
	            {
                    @Override
	                public void onPayResult(int resultCode, String signValue, String resultInfo)
	                {
	                	
	                }
	            });
        	}
        });
		
		return "";
	}

	public void destroy() {
		
	}

	public String logout(JSONObject data, ActionListener listener) {
		haslogin = false;
		// The toolbar must be hidden on the UI thread; the null check covers the case where login
		// never succeeded.
		currentAct.runOnUiThread(new Runnable() {
        	@Override
        	public void run() {
                if (mBar != null) {
                	mBar.hide();
                }
        	}
        });
		return super.logout(data, listener);
	}

	public String forceUpdateApp(JSONObject data,ActionListener listener){
		String updateUrl = data.optString("updateUrl");
		Uri uri = Uri.parse(updateUrl);
		Intent intent = new Intent(Intent.ACTION_VIEW, uri);
		getCurrentActivity().startActivity(intent);
		return "";
	}
	
	/**
	 * The toolbar is hidden on pause and shown again on resume, but only if a login created it.
	 */
	public String onGamePause(){
		if (mBar != null) {
			mBar.hide();
		}
		return super.onGamePause();
	}
	
	public String onGameResume(){
		if (mBar != null) {
			mBar.show();
		}
		return super.onGameResume();
	}
	
	private void loginToGame(String token,String uuid,String nickname,String timestamp,String sign,int isSendToServer){
		// Sends the fixed type "4" and the configured platform prefix with the login data.
		JSONObject outputData = formatDataLoginData(token, uuid, nickname, timestamp, sign, "4", isSendToServer,getPlatformPrefix(),"","","");
		JSONObject resultlogin = formatCppData(0, outputData);
		GameAPI.outputResponse(13, resultlogin, loginListener);
	}
	
	private void loginCancel(){
		JSONObject cancelLogin = formatCppData(1, null);
		GameAPI.outputResponse(13, cancelLogin, loginListener);
	}
	
	private void switchUser(){
		final Timer timer = new Timer();
        // After 500 ms the Timer thread posts the toolbar hide to the UI thread and emits 9010
        // directly from the Timer thread.
        timer.schedule(new TimerTask() {
        	@Override
        	public void run() {
        		timer.cancel();
        		currentAct.runOnUiThread(new Runnable() {
                	@Override
                	public void run() {
                        if (mBar != null) {
                        	mBar.hide();
                        }
                	}
                });
        		GameAPI.outputResponse(9010, null);
        	}
        }, 500);
	}
	
	public String gameLoginCallback(JSONObject data){
		// Sets the state that account-change handling and purchase order ids depend on.
		haslogin = true;
		gameID=data.optString("gameid");
		return "";
	}

    @Override
    public String onExit(JSONObject data, ActionListener listener) {
        // On exit, a login cancel is sent to loginListener before the base exit runs.
        loginCancel();
        return super.onExit(data, listener);
    }
}
