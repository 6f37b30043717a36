package cn.kkk.commonsdk;

import android.app.Activity;
import android.util.Log;

import cn.kkk.commonsdk.api.CommonSdkCallBack;
import cn.kkk.commonsdk.entry.CommonSdkChargeInfo;
import cn.kkk.commonsdk.entry.CommonSdkExtendData;
import cn.kkk.commonsdk.entry.CommonSdkInitInfo;

import org.json.JSONException;
import org.json.JSONObject;

import standin.StandIn;

/**
 * Stand-in for the 3k common SDK's manager (not the real SDK). Init succeeds (code 0). Login
 * answers code 0 with the signed-in account of StandIn ({"userId","userName","token"}), or code 1
 * when none is signed in. The charge view answers code 1 (unpaid) unless StandIn.paid. The views
 * are plain: each call is logged under the tag "CommonSdk".
 */
public class CommonSdkManger {
	private static final String TAG = "CommonSdk";
	private static CommonSdkManger instance;

	public static CommonSdkManger getInstance() {
		if (instance == null) {
			instance = new CommonSdkManger();
		}
		return instance;
	}

	public void initCommonSdk(Activity activity, CommonSdkInitInfo info, CommonSdkCallBack callBack) {
		Log.i(TAG, "initCommonSdk " + info);
		callBack.onFinish("init success", 0);
	}

	public void showLoginView(Activity activity, Object loginInfo, CommonSdkCallBack callBack) {
		Log.i(TAG, "showLoginView");
		JSONObject result = new JSONObject();
		try {
			if (StandIn.account == null) {
				result.put("msg", "login cancelled");
			} else {
				result.put("userId", StandIn.account.id);
				result.put("userName", StandIn.account.name);
				result.put("token", StandIn.newToken());
			}
		} catch (JSONException e) {
			throw new IllegalStateException(e);
		}
		callBack.onFinish(result.toString(), StandIn.account == null ? 1 : 0);
	}

	public void showChargeView(Activity activity, CommonSdkChargeInfo info, CommonSdkCallBack callBack) {
		Log.i(TAG, "showChargeView " + info);
		callBack.onFinish(StandIn.paid ? "pay success" : "pay failed: unpaid", StandIn.paid ? 0 : 1);
	}

	public void sendExtendData(Activity activity, CommonSdkExtendData data) {
		Log.i(TAG, "sendExtendData " + data);
	}

	public void showReLogionView(Activity activity, CommonSdkCallBack callBack) {
		Log.i(TAG, "showReLogionView");
	}

	public void DoRelease(Activity activity) {
		Log.i(TAG, "DoRelease");
	}

	public void controlFlowView(Activity activity, boolean show) {
		Log.i(TAG, "controlFlowView " + show);
	}
}
