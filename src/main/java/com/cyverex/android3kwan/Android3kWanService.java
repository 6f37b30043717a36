/*
 * Adapts the GameAPI platform service to the kkk common SDK. setup reads fromID and gameID from
 * metadata and initializes the SDK. login shows the SDK login view on the UI thread and reports
 * through the stored login listener. gameLoginCallback caches role data that logout later sends
 * before releasing the SDK. purchase builds a charge request from the store item and the appKey
 * metadata. setup must run first, since later calls read the fields it sets.
 */
package com.cyverex.android3kwan;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import cn.kkk.commonsdk.CommonSdkManger;
import cn.kkk.commonsdk.api.CommonSdkCallBack;
import cn.kkk.commonsdk.entry.CommonSdkChargeInfo;
import cn.kkk.commonsdk.entry.CommonSdkExtendData;
import cn.kkk.commonsdk.entry.CommonSdkInitInfo;

import com.cyverex.gameapi.GameAPI;
import com.cyverex.gameapi.PlatformService;
import com.cyverex.gameapi.util.ActionListener;
import com.cyverex.gameapi.util.RayMetaUtil;
import com.cyverex.gameapi.util.StoreItem;

import org.json.JSONException;
import org.json.JSONObject;

public class Android3kWanService extends PlatformService {

	/**
	 * Replaced on each purchase and kept as a field so the UI-thread runnable can read it.
	 */
	private CommonSdkChargeInfo info;
	private String userId;
	private String userName;
	/**
	 * Role fields are set by gameLoginCallback and read by logout; they stay null until that
	 * callback runs.
	 */
	private String userLv;
	private String zoneID;
	private String gameID;
	private String pid;
	private String appKey;
	
	/**
	 * Read from manifest metadata in setup; getChannelID and forceUpdateApp also read it.
	 */
	private String fromId;
	private String gameId;

	@Override
	public double getTotalPrice(StoreItem storeItem) {
		// When GameAPI.tuType is set the total is scaled by 100, so 6.5 becomes 650.0; otherwise
		// it is returned unchanged.
		return GameAPI.tuType ? storeItem.getTotalPrice() * 100 : storeItem.getTotalPrice();
	}

	@Override
	public String getPlatformPrefix() {
		return "3KW_";
	}

	@Override
	public String getChannelID() {
		// String.valueOf yields the text "null" if setup has not run yet.
		return String.valueOf(fromId);
	}

	@Override
	public void setup(Activity _parent, ActionListener listener) {
		parent = _parent;
		initListener = listener;

		fromId = RayMetaUtil.getMetaValue(parent, "fromID", "int");
		gameId = RayMetaUtil.getMetaValue(parent, "gameID", "int");
		
		System.out.println(gameId);
		
		CommonSdkInitInfo mInitInfo = new CommonSdkInitInfo();
		mInitInfo.setFromId(fromId);
		mInitInfo.setGameId(gameId);
		
		mInitInfo.setLocation(6);
		mInitInfo.setLandScape(false);
		
		CommonSdkManger.getInstance().initCommonSdk(parent, mInitInfo, new CommonSdkCallBack() {

		  @Override
		  public void onFinish(String result, int code) {
		   // Only code 0 sends the response; on any other code the init listener is never called.
		   if(code==0){//值为0，说明初始化成功了
			   GameAPI.outputResponse(19, null, initListener);
		   }
		  }
		});
		
	}

	@Override
	public String login(JSONObject data, ActionListener listener) {
		
		loginListener = listener;
		
		// The SDK view is shown on the UI thread, so login returns the base result at once, before
		// the user finishes logging in.
		getCurrentActivity().runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
				
				CommonSdkManger.getInstance().showLoginView(getCurrentActivity(), null, new CommonSdkCallBack() {
				
					 @Override
					 public void onFinish(String result, int code) {
						 
						 // A parse failure only prints the trace; userId then keeps its previous
						 // value, possibly null.
						 try {
							 
							 JSONObject obj = new JSONObject(result);
							 
							 userId = obj.getString("userId");
							 
						} catch (JSONException e) {
							e.printStackTrace();
						}
						 System.out.println("userId:" + userId);
						  
						 if (code == 0) {
							 
							 // The payload carries only the SDK user id and the platform prefix;
							 // the other text fields are empty.
							 JSONObject obj = formatDataLoginData("", userId, "", "", "",
								 		"4", 0, getPlatformPrefix(), "", "", "");
							 
						   	 GameAPI.outputResponse(13, formatCppData(0, obj), loginListener);
							 
						  } else {
							  
							  // Any nonzero code reports failure with no data.
							  GameAPI.outputResponse(13, formatCppData(1, null), loginListener);
						  }
				     }
				}); 
			}
		});


		return super.login(data, listener);
	}
	
	@Override
	public String gameLoginCallback(JSONObject data) {
		
		 // optString returns an empty string for missing keys, so these fields are not null after
		 // this call.
		 userName = data.optString("username");
		 userLv = data.optString("userlv");
		 zoneID = data.optString("zoneid");
		 gameID = data.optString("gameid");
		 pid = data.optString("pid");
		 
		return super.gameLoginCallback(data);
	}
	

	@Override
	public String purchase(StoreItem item, ActionListener listener) {
		
		// The custom info string is attached as the charge's callback info.
		String apporderid = formatDataCustomInfo(item);
		 info = new CommonSdkChargeInfo();
		info.setCallBackInfo(apporderid);
		// The amount is in cents: a total of 6.5 becomes 650.
		int amount = (int) Math.round(item.getTotalPrice() * 100);
		info.setAmount(amount);
		System.out.println("totalprice::" + amount);
		info.setProductId(item.getID());
		info.setCallbackURL(item.getPayUrl());
		// The zone id is used as both server id and server name, and the game id is sent as role
		// id.
		info.setServerId(item.getZoneID());
		info.setRoleName(item.getUserName());
		info.setRoleId(item.getGameID());
		info.setRate(8);
		
		info.setTimesTamp(item.getServerTimestamp());
		info.setServerName(item.getZoneID());
		
		// appKey is reread from metadata on every purchase and encoded before it is attached.
		appKey = RayMetaUtil.getMetaValue(getCurrentActivity(), "appKey", "string");
		
		info.setClientSecret(DataEnCoderUtil.encode(appKey));//回写编码后的CP appKey

		// The charge callback is empty and the listener argument is never invoked, so purchase
		// returns null immediately.
		getCurrentActivity().runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
				CommonSdkManger.getInstance().showChargeView(getCurrentActivity(), info, new CommonSdkCallBack() {
					
					@Override
					public void onFinish(String result, int code) {
						 
					}
				});
			}
		});
		return null;
	}	

	@Override
	public String logout(JSONObject data, ActionListener listener) {
		
		// 登出，上传角色数据
		CommonSdkExtendData mExtendData = new CommonSdkExtendData();
		// Role data comes from the gameLoginCallback cache; the fields are null if that callback
		// never ran.
		mExtendData.setRoleId(gameID);
		mExtendData.setRoleName(userName);
		mExtendData.setRoleLevel(userLv);
		mExtendData.setServceId(zoneID);
		mExtendData.setServceName(zoneID);
		CommonSdkManger.getInstance().sendExtendData(getCurrentActivity(), mExtendData);
		
		// Extended data is sent first, then the relogin view is shown, then the SDK resources are
		// released.
		CommonSdkManger.getInstance().showReLogionView(getCurrentActivity(), new CommonSdkCallBack() {
			  
			  @Override
			  public void onFinish(String result, int code) {
				  
			   
			   //登出了，没啥值，逻辑与游戏相关
			  }
			});
		
		CommonSdkManger.getInstance().DoRelease(getCurrentActivity());//释放资源
	
		return super.logout(data, listener);
	}
	
	@Override
	public String onGameResume() {
		
		// Paired with onGamePause so the flow view follows the game's foreground state.
		CommonSdkManger.getInstance().controlFlowView(getCurrentActivity(), true);//显示悬浮框
			
		return super.onGameResume();
	}
	
	@Override
	public String onGamePause() {
		   
		CommonSdkManger.getInstance().controlFlowView(getCurrentActivity(), false);//隐藏悬浮框

		return super.onGamePause();
	}
	
	@Override
	public void destroy() {
		// Only SDK resources are released; the base destroy is not called.
		CommonSdkManger.getInstance().DoRelease(getCurrentActivity());//释放资源
	}
	
	@Override
	public String forceUpdateApp(JSONObject data, ActionListener listener) {
		String updateUrl = data.optString("updateUrl");
		
		// A base URL of game with fromId 12 yields game.12.apk?t= followed by the current
		// milliseconds, so each request URL differs.
		Uri uri = Uri.parse(updateUrl + "." + fromId + ".apk?t=" + System.currentTimeMillis());
		Intent intent = new Intent(Intent.ACTION_VIEW, uri);
		getCurrentActivity().startActivity(intent);
		return "";
	}
}
