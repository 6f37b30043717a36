/*
 * Bridges a Cocos2d-x game activity to the VK SDK. The public entry points package each request
 * into a Message and send it to the Handler that init installs on the activity, so init must run
 * first. When no owner id is known yet, they choose a combined message that logs in and then looks
 * up the user or friends. The user lookup stores the returned id in the static vk_currtid and
 * releases any post parked in pendingFeed. Results return to the game through GameAPI under
 * numeric codes, and post results carry the static _callbackHandler.
 */
package com.cyverex.androidvk;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.cyverex.adapter.cocos2dx.RCocos2dxActivity;
import com.cyverex.gameapi.GameAPI;
import com.cyverex.gameapi.util.RActivityDelegate;
import com.vk.sdk.VKAccessToken;
import com.vk.sdk.VKSdk;
import com.vk.sdk.VKSdkListener;
import com.vk.sdk.VKUIHelper;
import com.vk.sdk.api.VKApi;
import com.vk.sdk.api.VKError;
import com.vk.sdk.api.VKParameters;
import com.vk.sdk.api.VKRequest;
import com.vk.sdk.api.VKResponse;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class VKHelper implements RActivityDelegate{

	/**
	 * Message codes handled by the switch in initHandler; each public entry point sends one of
	 * them.
	 */
	private final static int HANDLER_VK_WALL_POST = 100;//发消息
	private final static int HANDLER_VK_USER_LOGIN = 101;//用户登录
	private final static int HANDLER_VK_FRIENDS_GET = 102;//获取用户好友
	private final static int HANDLER_VK_USER_GET = 103;//获取用户信息
	private final static int HANDLER_VK_USER_LOGIN_AND_GET = 104;//用户登录并获取用户信息
	private final static int HANDLER_VK_USER_LOGIN_AND_WALLPOST = 105;//用户登录并发送feed
	private final static int HANDLER_VK_USER_LOGIN_AND_FRIENDSGET = 106;//用户登录并获取好友数据
	
	/**
	 * Created on the first getInstance call; nothing else here assigns it.
	 */
	private static VKHelper _instance = null;
	/**
	 * Holds the token from the last onReceiveNewToken and is passed to VKSdk.initialize on every
	 * login; null until a token arrives.
	 */
	private static VKAccessToken _accessToken = null;
	private RCocos2dxActivity _loginActivity = null;
	private static String vk_appid = "";
	/**
	 * An empty or null value means the user is not known yet, which makes the entry points pick
	 * the combined login-and-lookup messages; getOwnerInfo overwrites it with the id from the
	 * response.
	 */
	private static String vk_currtid = ""; //OwnerId

	/**
	 * -1 until the first post request is handled.
	 */
	private static int _callbackHandler = -1; //回调函数
	
	
	public static VKHelper getInstance() {
		if (_instance == null) {
			_instance = new VKHelper();
		}
		return _instance;
	}
	
	public void setAppId(String appid) {
		vk_appid = appid;
	}
	
	public void setCurrtId(String currtid) {
		vk_currtid = currtid;
	}
	
	/**
	 * Registering itself as rActivityDelegate lets the activity's lifecycle calls reach
	 * onActivityResult, onResume and onDestroy below; savedInstanceState is not used.
	 */
	public void init(Bundle savedInstanceState, final RCocos2dxActivity loginActivity)
	{
		this._loginActivity = loginActivity;
		this._loginActivity.rActivityDelegate = this;
		// Every callback only logs except onReceiveNewToken, which stores the token so the next
		// loginOwner hands it to VKSdk.initialize.
		vksdklistener = new VKSdkListener(){
			@Override
			public void onTokenExpired(VKAccessToken expiredToken) {
				System.out.println("--------VKAccessToken="+expiredToken);
			}
			
			@Override
			public void onCaptchaError(VKError vkError) {
				System.out.println("--------VKError="+vkError);	
			}
			
			@Override
			public void onAccessDenied(VKError authorizationError) {
				System.out.println("--------VKError="+authorizationError);	
			}
			
			@Override
			public void onReceiveNewToken(VKAccessToken newToken) {
				System.out.println("--------newToken="+newToken);
				_accessToken = newToken;
				super.onReceiveNewToken(newToken);
			}
			
			@Override
			public void onAcceptUserToken(VKAccessToken token) {
				System.out.println("--------token="+token);
				super.onAcceptUserToken(token);
			}
			
			@Override
			public void onRenewAccessToken(VKAccessToken token) {
				System.out.println("--------token="+token);
				super.onRenewAccessToken(token);
			}
		};
		
		this.initHandler();
	}
	
	private void initHandler()
	{
		// Replaces the activity's handler; postFeed, loginUser, getFriend and getMyInfo all send
		// to this field, so it must be set before any of them runs.
		this._loginActivity.handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				switch(msg.what){
				case HANDLER_VK_WALL_POST:{
					Bundle param = msg.getData();
					String description = param.getString("description");
					String link = param.getString("link");
					int callbackHandler = param.getInt("callbackHandler");
					// This static field is read when the post's result is reported, so the report
					// carries the value from the most recent post request.
					VKHelper._callbackHandler = callbackHandler;
					doPublishFeed(description, link);
				}
				break;
				case HANDLER_VK_USER_LOGIN: {
					// ignore repeated login requests within 3 seconds
					long currentMillis = System.currentTimeMillis();
		    		// lastLoginMillis starts at 0, so the first request passes; with a request at
		    		// 10000 ms, one at 12000 ms (difference 2000) is dropped and one at 13500 ms
		    		// goes through.
		    		if(currentMillis - lastLoginMillis > 3000L) {
		    			lastLoginMillis = currentMillis;
		    			loginOwner();
		    		}
				}
				break;
				case HANDLER_VK_FRIENDS_GET: {
					getOwnerFriends();
				}
				break;
				case HANDLER_VK_USER_GET: {
					getOwnerInfo();
				}
				break;
				case HANDLER_VK_USER_LOGIN_AND_GET: {
					// The combined cases skip the 3-second check and start the lookup right after
					// authorize returns, without waiting for a login result.
					loginOwner();
					getOwnerInfo();
				}
				break;
				// The post waits in pendingFeed until the user lookup has set vk_currtid.
				case HANDLER_VK_USER_LOGIN_AND_WALLPOST: {
					// A second post sent before the lookup finishes replaces this bundle, so only
					// the latest parked post is sent or failed.
					pendingFeed = msg.getData();
					loginOwner();
					getOwnerInfo();
				}
				break;
				case HANDLER_VK_USER_LOGIN_AND_FRIENDSGET: {
					loginOwner();
					getOwnerFriends();
				}
				break;
				
				default:
				break;
				}
			}
		};
		
	}
	
	/**
	 * Only description, link and callbackHandler are forwarded; name, caption and picture are not
	 * used.
	 */
	public void postFeed(String name, String caption, String description, String link, String picture, int callbackHandler)
	{
		if (vk_currtid == null || vk_currtid.equals("")) {
			Message msg = new Message();
			msg.what = HANDLER_VK_USER_LOGIN_AND_WALLPOST;
			Bundle param = new Bundle();
			param.putString("description",description);
			param.putString("link",link);
			param.putInt("callbackHandler", callbackHandler);
			msg.setData(param);
			this._loginActivity.handler.sendMessage(msg);
		}
		else {
			Message msg = new Message();
			msg.what = HANDLER_VK_WALL_POST;
			Bundle param = new Bundle();
			param.putString("description",description);
			param.putString("link",link);
			param.putInt("callbackHandler", callbackHandler);
			msg.setData(param);
			this._loginActivity.handler.sendMessage(msg);
		}
	}
	
	public void loginUser()
	{
		Message msg = new Message();
        msg.what = HANDLER_VK_USER_LOGIN;
    	this._loginActivity.handler.sendMessage(msg);
	}
	
	/**
	 * params is not read; the choice of message depends only on whether vk_currtid is set.
	 */
	public void getFriend(JSONObject params)
	{
		if (vk_currtid == null || vk_currtid.equals("")) {
			Message msg = new Message();
	        msg.what = HANDLER_VK_USER_LOGIN_AND_FRIENDSGET;
	    	this._loginActivity.handler.sendMessage(msg);
		}
		else {
			Message msg = new Message();
	        msg.what = HANDLER_VK_FRIENDS_GET;
	    	this._loginActivity.handler.sendMessage(msg);
		}
	}
	
	/**
	 * params is not read, as in getFriend.
	 */
	public void getMyInfo(JSONObject params)
	{
		if (vk_currtid == null || vk_currtid.equals("")) {
			Message msg = new Message();
	        msg.what = HANDLER_VK_USER_LOGIN_AND_GET;
	    	this._loginActivity.handler.sendMessage(msg);
		}
		else {
			Message msg = new Message();
	        msg.what = HANDLER_VK_USER_GET;
	    	this._loginActivity.handler.sendMessage(msg);
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
	}
	
	@Override
	public void onStart() {
	}
	
	@Override
	public void onStop() {
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data){
		// Lets the VK SDK process the results of activities it started on this activity.
		VKUIHelper.onActivityResult(this._loginActivity, requestCode, resultCode, data);
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
	}

	@Override
	public void onResume() {
		VKUIHelper.onResume(this._loginActivity);
	}
	
	@Override
	public void onDestroy() {
		VKUIHelper.onDestroy(this._loginActivity);
	}
	
	private VKSdkListener vksdklistener;
	
	private void getOwnerInfo() {
		// In the combined login cases vk_currtid is still empty when this request is built.
		VKRequest request = VKApi.users().get(VKParameters.from("owner_id", vk_currtid, "fields", "photo_50"));
		request.executeWithListener(new VKRequest.VKRequestListener() {

			@Override
			public void onComplete(VKResponse response) {
				JSONObject json = response.json;
				try {
					String responseString = json.getString("response");
					System.out.println(responseString);
					
					// The first user in the response array is taken; its id replaces vk_currtid so
					// later calls take the direct route.
					JSONObject user = new JSONArray(responseString).getJSONObject(0);
					vk_currtid = user.optString("id");
					if (pendingFeed != null) {
						Message msg = _loginActivity.handler.obtainMessage(HANDLER_VK_WALL_POST);
						// The bundle is attached before the field is cleared; the wall-post case
						// reads description, link and callbackHandler from it.
						msg.setData(pendingFeed);
						pendingFeed = null;
						msg.sendToTarget();
					}
					// JSONObject.quote escapes each value, giving for example {"name":"Ann
					// Lee","id":"123","picture":"..."}.
					returnMyInfoDataToGame("{\"name\":" + JSONObject.quote(user.optString("first_name") + " " + user.optString("last_name")) + ",\"id\":" + JSONObject.quote(vk_currtid) + ",\"picture\":" + JSONObject.quote(user.optString("photo_50")) + "}");
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			
			@Override
			public void onError(VKError error) {
				System.out.println("---------------error---------------");
				if (pendingFeed != null) {
					// The parked post's own callbackHandler is copied into the static field first,
					// because returnPostFailToGame reads it from there.
					VKHelper._callbackHandler = pendingFeed.getInt("callbackHandler");
					pendingFeed = null;
					returnPostFailToGame();
				}
			}
			
		});

	}
	
	private void getOwnerFriends() {
		VKApi.friends().get(VKParameters.from("user_id", vk_currtid, "fields", "photo_50")).executeWithListener(new VKRequest.VKRequestListener() {

			@Override
			public void onComplete(VKResponse response) {
				onOwnerFriends(response);
			}

			@Override
			public void onError(VKError error) {
				System.out.println("---------------error---------------");
			}

		});
	}

	/**
	 * The separator test is true only for the initial literal, so commas go between items: two
	 * friends give [{...},{...}]. A missing photo gets a default image URL. Any exception ends the
	 * method without sending anything to the game.
	 */
	private void onOwnerFriends(VKResponse response) {
		try {
			JSONArray friends = response.json.getJSONObject("response").getJSONArray("items");
			String ret = "";
			for (int i=0; i<friends.length(); i++) {
				JSONObject item = friends.getJSONObject(i);
				String picurl = item.getString("photo_50");
				if (picurl == null || picurl.equals("")) {
					picurl = "http://vk.com/images/camera_c.gif";
				}
				String friendname = item.getString("first_name") + " " + item.getString("last_name");
				ret = ret + (ret==""?"":",") + "{\"name\":\"" + friendname + "\",\"id\":\"" + item.getString("id") + "\",\"picture\":\"" + picurl + "\"}";
			}
			ret = "["+ret+"]";
			this.returnFriendDataToGame(ret);
		}
		catch(Exception e) {}
	}
	
	private void returnFriendDataToGame(String response)
	{
		GameAPI.outputResponse(26, response);
	}
	
	private void returnMyInfoDataToGame(String response)
	{
		GameAPI.outputResponse(29, response);
	}
	
	private void returnPostFailToGame()
	{
		// Reports failure with the callbackHandler stored at the time of the call.
		GameAPI.apiResponse(23, "{\"success\":0,\"callbackHandler\":" + VKHelper._callbackHandler + "}");
	}
	
	private void doPublishFeed(String description, String link) {
		// The message joins description and link with ",click here:", and the link is also sent as
		// the attachment.
		VKRequest request = VKApi.wall().post(VKParameters.from("owner_id", vk_currtid,
				"friends_only", "0",
				"message", description+",click here:"+link,
				"attachments", link));
		request.executeWithListener(new VKRequest.VKRequestListener() {
			
			@Override
			public void onComplete(VKResponse response) {
				JSONObject json = response.json;
				try {
					String responseString = json.getString("response");
					JSONObject res = new JSONObject(responseString);
					String postid = res.optString("post_id");
					// A non-empty post_id in the parsed response counts as success; anything else
					// is reported as a failure.
					if (!postid.isEmpty()) {
						// Success is reported 100 ms later through a Handler created on the thread
						// running this callback.
						Handler mHandler = new Handler();
						mHandler.postDelayed(new Runnable() {

							@Override
							public void run() {
								GameAPI.apiResponse(23,
										"{\"success\":1,\"callbackHandler\":" + VKHelper._callbackHandler + "}");
							}
							
						}, 100);
					} else {
						returnPostFailToGame();
					}
					
				} catch (JSONException e) {
					// A parse failure is only printed, so the game receives no result for this
					// post.
					e.printStackTrace();
				}
			}
			
			@Override
			public void onError(VKError error) {
				System.out.println("---------------error---------------");
				returnPostFailToGame();
			}
			
		});
		
		
	}

    private void loginOwner() {
    	// Re-initializes the SDK on every login with the listener, the app id and the last saved
    	// token, then asks for the friends, photos and wall scopes.
    	VKSdk.initialize(vksdklistener, vk_appid, _accessToken);
        String[] scope = new String[]{
			"friends", "photos", "wall"
		};
		VKSdk.authorize(scope);
    }
    
    private long lastLoginMillis;
    private Bundle pendingFeed;
}
