/*
 * Connects the game's platform calls to the GameProxy SDK for login, logout, payment, exit and
 * activity lifecycle. setup must run first: it stores the activity, initialises the SDK and
 * registers userListener, and every later call depends on that activity. Login results come back
 * through userListener and go to the game under response code 13. The channel IDs captured at
 * login are later added to purchase payloads, and the role fields from gameLoginCallback are
 * reused in each role report sent through setExtData.
 */
package com.cyverex.androidlengjing;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.cyverex.gameapi.GameAPI;
import com.cyverex.gameapi.PlatformService;
import com.cyverex.gameapi.util.ActionListener;
import com.cyverex.gameapi.util.StoreItem;
import com.torberio.game.proxy.GameProxy;
import com.torberio.game.proxy.PayCallBack;
import com.torberio.game.proxy.XMExitCallback;
import com.torberio.game.proxy.XMUser;
import com.torberio.game.proxy.XMUserListener;

import java.text.DecimalFormat;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

public class AndroidlengjingService extends PlatformService {
	private String callbackInfo;
	private String userName;
	private String userLv;
	private String zoneID;
	private String gameID;
	private String pid;
	private String inguide;
	private String isNew;
	private String channeluserid;
	private String channelid;
	/**
	 * Set by logout before the SDK logout and cleared by login; it tells onLogout whether the
	 * logout came from the game.
	 */
	private boolean isnativelogout = false;

	private final static String VALUE_ENTERSERVER = "enterServer";
	private final static String VALUE_LEVELUP = "levelUp";
	private final static String VALUE_CREATEROLE = "createRole";
	private final static String VALUE_ZONENAME = "无区服";
	private final static String VALUE_BALANCE = "0";
	private final static String VALUE_VIP = "1";
	private final static String VALUE_PARTYNAME = "无帮派";

	private XMUserListener userListener = new XMUserListener() {

		@Override
		public void onLogout(Object obj) {
			System.out.println("skd-------logout");
			if (!isnativelogout) {
				// 若不是主动注销，向cocos发9013
				final Timer timer = new Timer();
				// The 500 ms delay runs on a Timer thread, and cancelling the timer inside run
				// ends that thread after the single report.
				timer.schedule(new TimerTask() {
					@Override
					public void run() {
						timer.cancel();
						GameAPI.outputResponse(9013, null);
					}
				}, 500);
			}
		}

		@Override
		public void onLoginSuccess(XMUser user, Object obj) {
			System.out.println("--------login success--------");
			// Stored for purchase, which adds both channel values to the order payload.
			channeluserid = user.getChannelUserId();
			System.out.println("--------channeluserid:" + channeluserid);
			channelid = user.getChannelID();
			System.out.println("channelid:" + user.getChannelID()); // 获得渠道号码
			// The login time is sent in milliseconds as a string, together with the "LJ_" prefix
			// and the SDK token, user, channel and product values.
			JSONObject outputData = formatDataLoginData(user.getToken(),
					user.getUserID(), "", System.currentTimeMillis() + "",
					user.getChannelID(), "4", 1, getPlatformPrefix(), "", "",
					user.getProdcutCode());
			System.out.println("outputData:" + outputData.toString());
			JSONObject resultlogin = formatCppData(0, outputData);
			GameAPI.outputResponse(13, resultlogin, loginListener);
		}

		@Override
		public void onLoginFailed(String reason, Object params) {
			System.out.println("login failed");
			// The failure is reported as code 1 under response code 13, from the UI thread.
			currentAct.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					JSONObject cancelLogin = formatCppData(1, null);
					GameAPI.outputResponse(13, cancelLogin, loginListener);
				}
			});
		}
	};

	@Override
	public double getTotalPrice(StoreItem item) {
		// With GameAPI.tuType set, the price is scaled by 100, so 6.5 gives 650.0; otherwise it is
		// returned as it is.
		return GameAPI.tuType ? item.getTotalPrice() * 100 : item
				.getTotalPrice();
	}

	@Override
	public void setup(Activity _parent, ActionListener listener) {
		parent = _parent;
		initListener = listener;
		currentAct = getCurrentActivity();
		System.out.println("setup-------" + "platform->"
				+ GameAPI.getPlatformName() + "----c->"
				+ GameAPI.getConfigData("raycversion"));

		GameProxy.getInstance().applicationInit(_parent);
		GameProxy.getInstance().onCreate(_parent);
		GameProxy.getInstance().setUserListener(currentAct, userListener);
	}

	@Override
	public String login(JSONObject data, ActionListener listener) {
		loginListener = listener;
		isnativelogout = false;
		currentAct.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				GameProxy.getInstance().login(currentAct, "");
			}
		});
		// The SDK login is only queued on the UI thread, so the base-class result is returned
		// before the login finishes.
		return super.login(data, listener);
	}

	@Override
	public String gameLoginCallback(JSONObject data) {
		System.out.println("-------登录回调DATA:" + data);
		userName = data.optString("username");
		userLv = data.optString("userlv");
		zoneID = data.optString("zoneid");
		gameID = data.optString("gameid");
		pid = data.optString("pid");
		inguide = data.optString("inguide");
		isNew = data.optString("isnew");
		setExtData(VALUE_ENTERSERVER, gameID, userName, userLv, zoneID,
				VALUE_ZONENAME, VALUE_BALANCE, VALUE_VIP, VALUE_PARTYNAME);
		return "";
	}

	@Override
	public String logout(JSONObject data, ActionListener listener) {
		//a.若为PPS，不接收注销广播
		System.out.println("logout-----------" + "platform->"
				+ GameAPI.getPlatformName());
		if ("androidpps".equals(GameAPI.getPlatformName())) {
			return "";
		} else {
			// Set before the SDK logout so that onLogout does not send its own logout notice.
			isnativelogout = true;
			currentAct.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					GameProxy.getInstance().logout(currentAct, "");
				}
			});
		}
		//b.否则，正常注销
		return super.logout(data, listener);
	}

	@Override
	public String purchase(final StoreItem item, ActionListener listener) {
		purchaseListener = listener;
		// Underscores are stripped from the platform ID, so "gem_60" becomes "gem60", and the item
		// is updated before formatDataCustomInfo builds the order string.
		String pid = item.getPlatformUID().replace("_", "");
		item.setPlatformUID(pid);
		callbackInfo = formatDataCustomInfo(item);
		JSONObject callbackInfoJson = new JSONObject();
		try {
			callbackInfoJson.putOpt("apporderid", callbackInfo);
			callbackInfoJson.putOpt("platformname", GameAPI.getPlatformName());
			callbackInfoJson.putOpt("platformrealuid", channeluserid);
			// putOpt skips null values, so before a login succeeds neither channel key is written.
			callbackInfoJson.putOpt("lengjingchannelid", channelid);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		callbackInfo = callbackInfoJson.toString();
		System.out.println("callbackInfo:" + callbackInfo);
		currentAct.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				pay(item, true);
			}
		});
		return "";
	}

	/**
	 * Does nothing unless isFixPayment is true; purchase always passes true. The SDK outcome is
	 * only printed.
	 */
	protected void pay(StoreItem item, boolean isFixPayment) {
		String payCallBack = item.getPayUrl();
		// The SDK takes cents: a 6.50 item is 650.
		int totalprice = Integer.parseInt(new DecimalFormat("0")
				.format(item.getTotalPrice() * 100));
		if (isFixPayment) {
			System.out.println("totalprice:" + totalprice);
			GameProxy.getInstance().pay(currentAct, totalprice,
					item.getName(), 0, callbackInfo, payCallBack,
					new PayCallBack() {
						@Override
						public void onSuccess(String info) {
							System.out.println("Pay_success_info:" + info);
						}

						@Override
						public void onFail(String info) {
							System.out.println("pay_faild_info:" + info);
						}
					});
		}
	}

	@Override
	public String getRayUserLvUp(JSONObject data) {
		System.out.println("用户升级回调数据:" + data);
		userLv = data.optString("userlv");
		setExtData(VALUE_LEVELUP, gameID, userName, userLv, zoneID,
				VALUE_ZONENAME, VALUE_BALANCE, VALUE_VIP, VALUE_PARTYNAME);
		return "";
	}

	@Override
	public String onGameResume() {
		currentAct.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				GameProxy.getInstance().onResume(currentAct);
			}
		});
		return super.onGameResume();
	}

	@Override
	public String onGamePause() {
		currentAct.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				GameProxy.getInstance().onPause(currentAct);
			}
		});
		return super.onGamePause();
	}

	@Override
	public String onGameStart() {
		return super.onGameStart();
	}
	
	@Override
	public String onGameRestart() {
		// Unlike the other lifecycle calls, this forwards directly on the calling thread.
		GameProxy.getInstance().onRestart(currentAct);
		return super.onGameRestart();
	}

	@Override
	public void destroy() {
		currentAct.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				GameProxy.getInstance().onDestroy(currentAct);
				// Teardown runs in the opposite order to setup, which called applicationInit and
				// then onCreate.
				GameProxy.getInstance().applicationDestroy(currentAct);
			}
		});

	}

	@Override
	public String onGameStop() {

		currentAct.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				GameProxy.getInstance().onStop(currentAct);
			}
		});
		return super.onGameStop();
	}

	@Override
	public void onActivityResult(int requestCode, int responseCode, Intent data) {
		super.onActivityResult(requestCode, responseCode, data);
		GameProxy.getInstance().onActivityResult(currentAct, requestCode,
				responseCode, data);
	}

	@Override
	public String getPlatformPrefix() {
		return "LJ_";
	}

	@Override
	public String onExit(JSONObject data, ActionListener listener) {
		// When the SDK has no exit screen of its own, response code 9998 passes the exit to the
		// game. Otherwise the activity is finished and the process is stopped with System.exit(0).
		GameProxy.getInstance().exit(currentAct, new XMExitCallback() {
			@Override
			public void onNo3rdExiterProvide() {
				System.out.println("onNo3rdExiterProvide");
				GameAPI.outputResponse(9998, null, null);
			}

			@Override
			public void onExit() {
				System.out.println("on3rdExiterProvide");
				if (null != currentAct) {
					currentAct.finish();
				}
				System.exit(0);
			}
		});
		return null;
	}

	@Override
	public void updateUserInfo(JSONObject data) {
		if (data == null)
			return;
		System.out.println("updateInfo data:" + data.toString());
		System.out.println("updateInfo: uid" + data.optString("uin"));
		System.out.println("updateInfo: pay_server:"
				+ data.optString("payserver"));
	}

	/**
	 * Every caller passes the fixed zone name, balance, VIP and party constants, so only the
	 * event, role and zone values change. The result is a JSON string such as
	 * {"_id":"levelUp","roleId":...}.
	 */
	protected void setExtData(String _id, String roleId, String roleName,
			String roleLevel, String zoneId, String zoneName, String balance,
			String vip, String partyName) {
		JSONObject extData = new JSONObject();
		try {
			extData.put("_id", _id);
			extData.put("roleId", roleId);
			extData.put("roleName", roleName);
			extData.put("roleLevel", roleLevel);
			extData.put("zoneId", zoneId);
			extData.put("zoneName", zoneName);
			extData.put("balance", balance);
			extData.put("vip", vip);
			extData.put("partyName", partyName);
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
		GameProxy.getInstance().setExtData(currentAct, extData.toString());
	}

	@Override
	public String forceUpdateApp(JSONObject data, ActionListener listener) {
		// Opens the URL through any app that handles ACTION_VIEW for it and returns "" at once.
		String updateUrl = data.optString("updateUrl");
		Uri uri = Uri.parse(updateUrl);
		Intent intent = new Intent(Intent.ACTION_VIEW, uri);
		getCurrentActivity().startActivity(intent);

		return "";
	}

	@Override
	public String getRayNoviceGuideEnd() {
		System.out.println("username:" + userName);
		setExtData(VALUE_CREATEROLE, gameID, userName, userLv, zoneID,
				VALUE_ZONENAME, VALUE_BALANCE, VALUE_VIP, VALUE_PARTYNAME);
		return "";
	}

}
