/*
 * Connects the game to the Kakao SDK for login, profile lookup, friend lists, link messages and a
 * social web view, with results sent back through GameAPI.outputResponse under numeric response
 * codes. init must run first: it stores the activity, registers this helper as the activity's
 * delegate, builds the shared Kakao instance once and restores saved tokens. The other calls use
 * that activity and instance, and post SDK work to the UI thread where needed. Each SDK callback
 * wraps its result with formatCppData, which adds a code (0 or 1) and optional data.
 */
package com.cyverex.androidkakao;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.kakao.api.Kakao;
import com.kakao.api.KakaoResponseHandler;
import com.cyverex.adapter.cocos2dx.RCocos2dxActivity;
import com.cyverex.gameapi.GameAPI;
import com.cyverex.gameapi.module.RWebView;
import com.cyverex.gameapi.util.ActionListener;
import com.cyverex.gameapi.util.LocalDataHelper;
import com.cyverex.gameapi.util.RActivityDelegate;

import java.util.HashMap;
import java.util.Iterator;

import org.apache.http.util.EncodingUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class KakaoHelper implements RActivityDelegate
{
    /**
     * Created on the first getInstance call and returned by every later call.
     */
    public static KakaoHelper _instance = null;

    public static KakaoHelper getInstance()
    {
        if (_instance == null)
        {
            _instance = new KakaoHelper();
        }

        return _instance;
    }

    private RCocos2dxActivity _loginActivity = null;
    /**
     * Built on the first getFriendslist call and reused afterwards, so each friends request shares
     * one handler.
     */
    private KakaoResponseHandler friendListener;
    private Kakao kakaoAPI;
    private JSONObject myInfo;
    
    private String kakaoClientID = null;
    private String kakaoClientSecret = null;
    private String kakaoClientRedirect = null;
    /**
     * Replaced on every getFriendslist call; the shared handler reads this field when the reply
     * arrives, so the most recently passed listener gets the result.
     */
    private ActionListener getFriendsListener;
    private ActionListener sendLinkMsgListener;


    private static String prefKey = "kakao_token_pref_key";

    /**
     * Sets the activity and delegate on every call, but builds the SDK client only while kakaoAPI
     * is null, so an instance given through setKakaoAPI beforehand skips construction and token
     * restore.
     */
    public void init(Bundle savedInstanceState, RCocos2dxActivity activity)
    {
        _loginActivity = activity;
        _loginActivity.rActivityDelegate = this;

        if (kakaoAPI == null)
        {
            kakaoClientID = GameAPI.getConfigData("appId");
            kakaoClientSecret = GameAPI.getConfigData("appKey");
            kakaoClientRedirect = "kakao" + kakaoClientID + "://exec";

            try
            {
                kakaoAPI = new Kakao(activity.getApplicationContext(), kakaoClientID, kakaoClientSecret, kakaoClientRedirect);
            }
            catch (Exception e) {
            	// Failures are reported to the game under error code 11, and a later init tries again.
            	GameAPI.errorHandler(11,"Init kakao api failed! Message: " + e.getMessage());
            	return;
            }

            kakaoAPI.setLogLevel(Kakao.LogLevel.Debug);
            final SharedPreferences pref = _loginActivity.getSharedPreferences(prefKey, Context.MODE_PRIVATE);
            // Keeps the preferences in step with the SDK: a complete pair is saved, and a pair
            // with either part empty clears both keys.
            Kakao.KakaoTokenListener tokenListener = new Kakao.KakaoTokenListener() {

                public void onSetTokens(String accessToken, String refreshToken)
                {
                    if (!TextUtils.isEmpty(accessToken) && !TextUtils.isEmpty(refreshToken))
                    {
                        pref.edit().putString("access_token", accessToken).putString("refresh_token", refreshToken).commit();
                    }
                    else
                    {
                        pref.edit().remove("access_token").remove("refresh_token").commit();
                    }
                }
            };

            kakaoAPI.setTokenListener(tokenListener);
            String accessToken = pref.getString("access_token", null);
            String refreshToken = pref.getString("refresh_token", null);
            // Both values are null on first run, when nothing has been saved yet.
            kakaoAPI.setTokens(accessToken, refreshToken);

            String localToken = "";
            String localRefreshToken = "";

            try
            {
                localToken = (String) LocalDataHelper.instance().getData("token", activity);
                localRefreshToken = (String) LocalDataHelper.instance().getData("refresh_token", activity);
            }
            catch (Exception e)
            {
                // On a read failure the token is cleared so the override below is skipped.
                localToken = "";
            }

            // A LocalDataHelper pair, when both are saved, replaces the pair restored from
            // preferences.
            if (!TextUtils.isEmpty(localToken) && !TextUtils.isEmpty(localRefreshToken))
            {
                kakaoAPI.setTokens(localToken, localRefreshToken);
            }
        }

    }

    /**
     * With null data a Kakao login starts, and its onComplete stores the returned profile later;
     * until then myInfo holds the null that was passed. Login errors are ignored.
     */
    public void setMyInfo(JSONObject data)
    {
        if (data == null)
        {
            kakaoAPI.login(_loginActivity, new KakaoResponseHandler(
                    _loginActivity.getApplicationContext())
            {

                @Override
                protected void onError(int httpStatus, int kakaoStatus, JSONObject result)
                {
                }


                @Override
                protected void onComplete(int httpStatus, int kakaoStatus, JSONObject info)
                {
                    myInfo = info;
                }
            });
        }

        myInfo = data;

    }

    /**
     * Reads the cached profile, so setMyInfo must have stored one first. optString yields "" for
     * absent keys, and quote escapes each value, giving for example
     * {"name":"Kim","id":"42","picture":""}.
     */
    public void getMyInfo(JSONObject data)
    {
        String name = myInfo.optString("nickname");
        String id = myInfo.optString("user_id");
        String picture = myInfo.optString("profile_image_url");

        GameAPI.outputResponse(29, "{\"name\":" + JSONObject.quote(name) + ",\"id\":" + JSONObject.quote(id) + ",\"picture\":" + JSONObject.quote(picture) + "}");
    }


    public void onActivityResult(int requestCode, int resultCode, Intent intent)
    {
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
    }

    @Override
    public void onStart()
    {
    }

    @Override
    public void onResume()
    {
    }

    @Override
    public void onStop()
    {
    }

    @Override
    public void onSaveInstanceState(Bundle outState)
    {
    }

    @Override
    public void onDestroy()
    {
    }

    /**
     * Returns null at once; the result arrives later under response code 26 to the stored
     * listener.
     */
    public String getFriendslist(JSONObject data,ActionListener listener)
    {
    	getFriendsListener = listener;
        _loginActivity.runOnUiThread(new Runnable(){

			@Override
			public void run()
			{
				if (friendListener == null)
                {
                    friendListener = new KakaoResponseHandler(
                            _loginActivity.getApplicationContext())
                    {

                        @Override
                        public void onComplete(int httpStatus, int kakaoStatus, JSONObject result)
                        {
                            // setString changes result in place, so the data forwarded below
                            // already has string user IDs.
                            JSONObject jsonObject = setString(result);
                            if (jsonObject.has("app_friends_info") || jsonObject.has("friends_info"))
                            {
                            	JSONObject outputResult = formatCppData(0,result);
                            	GameAPI.outputResponse(26, outputResult,getFriendsListener);
                            }
                            else
                            {
                            	GameAPI.outputResponse(26, formatCppData(1,null), getFriendsListener);
                            }
                        }

                        @Override
                        public void onError(int httpStatus, int kakaoStatus, JSONObject result)
                        {
                        	GameAPI.outputResponse(26,formatCppData(1,null), getFriendsListener);
                        }
                    };
                }
                kakaoAPI.friends(friendListener);
				
			}
        	
        });
        return null;
    }

    /**
     * Nothing is sent and no response is issued when "id" is missing or empty. On completion, code
     * 0 with no data goes to the listener under response code 23, and on error code 1.
     */
    public String sendLinkMessage(JSONObject data,ActionListener listener)
    {
        sendLinkMsgListener = listener;
        String friendID = data.optString("id");
        String message = data.optString("message");

        String templateID = "2787";
        if (!friendID.isEmpty())
        {
            HashMap<String, Object> linkMessageMetaInfo = new HashMap<String, Object>();
            linkMessageMetaInfo.put("message", message);

            // Attach a screenshot of the current content view
            View view = _loginActivity.getWindow().getDecorView().findViewById(android.R.id.content);
            // The drawing cache must be enabled before getDrawingCache, and createBitmap copies it
            // so the image is kept apart from the view's cache.
            view.setDrawingCacheEnabled(true);
            Bitmap image = Bitmap.createBitmap(view.getDrawingCache());
            if(image !=null){
            linkMessageMetaInfo.put("image",image);
            }

            String appParam = data.optString("param");
            // The "param" value is sent as the link's execute URL; a missing key gives "".
            linkMessageMetaInfo.put("executeurl", appParam);

            kakaoAPI.sendLinkMessage(_loginActivity.getApplicationContext(),
                    new KakaoResponseHandler(_loginActivity)
                    {
                        @Override
                        public void onComplete(int httpStatus, int kakaoStatus, JSONObject result)
                        {
                        	GameAPI.outputResponse(23, formatCppData(0,null), sendLinkMsgListener);
                        }


                        @Override
                        public void onError(int httpStatus, int kakaoStatus, JSONObject result)
                        {
                        	GameAPI.outputResponse(23,formatCppData(1,null),sendLinkMsgListener);
                        }

                    }, friendID, templateID, linkMessageMetaInfo);
        }

        return null;
    }

    /**
     * Same as doShowSocialView with the same JSON, returning null.
     */
    public String inviteFriend(JSONObject data)
    {
    	doShowSocialView(data);
        return null;
    }
    
    public String KakaoMember(JSONObject data, ActionListener listener)
    {  	
    	return null;
    }
    

    /**
     * Leaves out "data" when it is null or an empty string, so formatCppData(1, null) gives
     * {"code":1} and formatCppData(0, obj) gives {"code":0,"data":obj}. A JSON failure is reported
     * under error code 5, and the partial object is still returned.
     */
    public JSONObject formatCppData(int code, Object data)
    {
    	JSONObject result = new JSONObject();
    	try {
			result.putOpt("code", code);
			if (data != null && !(data instanceof String && ((String)data).isEmpty())) {
				result.putOpt("data", data);
			}
			
		} catch (JSONException e) {
			GameAPI.errorHandler(5, "Format json data error!");
		}

    	return result;
    }
    
    public Kakao getKakaoAPI()
    {
        return kakaoAPI;
    }

    /**
     * Replaces the client used by every later call; init will not build another one while this is
     * non-null.
     */
    public void setKakaoAPI(Kakao kakaoAPI)
    {
        this.kakaoAPI = kakaoAPI;
    }
    
    private RWebView socialView;
    private JSONObject socialViewData;
    
    /**
     * Returns without a response when "url" is empty. The data is kept in a field that the
     * UI-thread task reads when it runs, so a second call before then replaces what the first one
     * shows.
     */
    public void doShowSocialView(JSONObject data)
    {
    	socialViewData = data;
    	if (socialViewData.optString("url").isEmpty()) {
			return;
		}
    	
    	_loginActivity.runOnUiThread(new Runnable(){

			@Override
			public void run()
			{
				String url = socialViewData.optString("url");

				// The body always starts with accessToken=1, and each pair from "param" is then
				// appended, its value URL-encoded. For example, {"a":"x y"} gives
				// "accessToken=1&a=x%20y". Pair order follows the JSONObject's key iteration.
				String param = "accessToken=1";

				JSONObject p = socialViewData.optJSONObject("param");
				if (p != null) {
					Iterator<String> it = p.keys();
					while (it.hasNext())
					{
						String key = it.next();
						// Only values are URL-encoded; keys are appended as they are.
						String value = Uri.encode(p.optString(key));
						param += "&" + key + "=" + value;
					}

				}

				// Web view events 9015 and 9016 are forwarded under the same codes with code 0;
				// only 9016 includes the event data. Other action types are dropped.
				socialView = new RWebView(_loginActivity, new ActionListener() {

					@Override
					public void callback(int actionType, JSONObject data)
					{
						if (actionType == 9015)
						{
							JSONObject result = formatCppData(0, null);
							GameAPI.outputResponse(9015, result, null);
						} else if (actionType == 9016)
						{
							JSONObject result = formatCppData(0, data);
							GameAPI.outputResponse(9016, result, null);
						}
					}
				});

				socialView.setCloseBtnVisible(false);
				// The page is requested by POST with the form string above as its UTF-8 body, and
				// the close button stays hidden.
				socialView.postUrl(url, EncodingUtils.getBytes(param, "UTF-8"));
			}
    		
    	});
    }
    
    
    enum FriendsDisplayType
    {
        None, AppFriends, Friends
    }
    private FriendsDisplayType currentFriendsType = FriendsDisplayType.None;
    
    // Rewrites every friend's numeric user_id as a string
    public JSONObject setString(JSONObject result)
    {
        // A user_id that is missing or not numeric becomes "0" through optLong, so 12345 becomes
        // "12345". Items are kept at their original index. Only the keys present are written back.
        JSONArray friends_info = result.optJSONArray("friends_info");
        JSONArray friends_info_new = new JSONArray();

        JSONArray app_friends_info = result.optJSONArray("app_friends_info");
        JSONArray app_friends_info_new = new JSONArray();
        if (friends_info != null) {
            for (int i = 0; i < friends_info.length(); i++) {

                JSONObject friendItem = friends_info.optJSONObject(i);
                if (friendItem != null) {
                    long userId = friendItem.optLong("user_id");
                    try {
                        friendItem.put("user_id", String.valueOf(userId));
                        // A non-object entry is skipped, which leaves a gap at its index in the
                        // new array.
                        friends_info_new.put(i, friendItem);
                     } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        if (app_friends_info != null) {
            for (int i = 0; i < app_friends_info.length(); i++) {
                JSONObject appfriendItem = app_friends_info.optJSONObject(i);
                if (appfriendItem != null) {
                    long userId = appfriendItem.optLong("user_id");
                    try {
                        appfriendItem.put("user_id", String.valueOf(userId));
                        app_friends_info_new.put(i, appfriendItem);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        try {
			result.putOpt("friends_info", friends_info == null ? null : friends_info_new);
			result.putOpt("app_friends_info", app_friends_info == null ? null : app_friends_info_new);
		} catch (JSONException e) {
			e.printStackTrace();
		}

        System.out.print(result);
        return result;

    }



}
