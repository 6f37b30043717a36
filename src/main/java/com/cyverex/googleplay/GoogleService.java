/*
 * Connects the game to Google Play in-app billing and relays purchase results to the game layer.
 * setup binds the billing service; when it connects, checkPay consumes any items the user already
 * owns and clears lockPurchase. purchase asks for a buy intent and launches it with request code
 * 10001, then sets lockPurchase so further calls do nothing. onActivityResult clears the lock,
 * packs the returned purchase data and signature into JSON, and passes it to onPurchaseComplete,
 * which forwards it through the listener stored by purchase. The class also handles exit, app
 * update, user info and resume events.
 */
package com.cyverex.googleplay;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.net.Uri;
import android.os.Bundle;
import android.os.IBinder;
import android.os.RemoteException;

import com.android.vending.billing.IInAppBillingService;
import com.facebook.AppEventsLogger;
import com.cyverex.gameapi.GameAPI;
import com.cyverex.gameapi.PlatformService;
import com.cyverex.gameapi.util.ActionListener;
import com.cyverex.gameapi.util.StoreItem;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class GoogleService extends PlatformService {

	/**
	 * Item type passed to both getBuyIntent and getPurchases.
	 */
	public static final String ITEM_TYPE_INAPP = "inapp";
	/**
	 * Compared against the RESPONSE_CODE value of every billing Bundle and activity result.
	 */
	protected static final int BILLING_RESPONSE_RESULT_OK = 0;
	private static final int BILLING_RESPONSE_RESULT_USER_CANCELED=1;

	private static final String INAPP_PURCHASE_DATA = "INAPP_PURCHASE_DATA";
	private static final String INAPP_DATA_SIGNATURE = "INAPP_DATA_SIGNATURE";

	protected static final String RESPONSE_CODE = "RESPONSE_CODE";

	private static final String RESPONSE_INAPP_PURCHASE_DATA_LIST = "INAPP_PURCHASE_DATA_LIST";
	private static final String RESPONSE_INAPP_SIGNATURE_LIST = "INAPP_DATA_SIGNATURE_LIST";
	private static final String RESPONSE_INAPP_ITEM_LIST = "INAPP_PURCHASE_ITEM_LIST";
	/**
	 * Billing API version passed to every billing service call.
	 */
	protected static final int API_VERSION = 3;

	/**
	 * Null until onServiceConnected runs, and again after a disconnect or destroy; purchase,
	 * consumePurchase and checkPay call it without a null check.
	 */
	protected IInAppBillingService billingService;
	protected Double paymentAmount;
	protected String paymentID;
	/**
	 * True from a successful buy-intent launch until onServiceConnected, onActivityResult or
	 * purchaseCallback clears it; while true, purchase returns "" without doing anything.
	 */
	protected Boolean lockPurchase = false;

	private String uid;
	private String paymentURL;

	@Override
	public void setup(Activity _parent, final ActionListener listener) {
		try {
			parent = _parent;

			mServiceConn = new ServiceConnection() {
				@Override
				public void onServiceDisconnected(ComponentName name) {
					billingService = null;
				}

				@Override
				public void onServiceConnected(ComponentName name, IBinder service) {
					billingService = IInAppBillingService.Stub.asInterface(service);
					// checkPay runs before the lock is cleared, so leftover owned items are
					// consumed as soon as the binder is available.
					checkPay();
					lockPurchase = false;
				}
			};

			Intent serviceIntent = new Intent("com.android.vending.billing.InAppBillingService.BIND");
			serviceIntent.setPackage("com.android.vending");
			parent.bindService(serviceIntent, mServiceConn, Context.BIND_AUTO_CREATE);
			// Result code 0 is sent with callback code 19 right after the bind request, before
			// onServiceConnected has run.
			JSONObject result = formatCppData(0, null);
			if(listener != null)
				listener.callback(19,result);
		}catch(Exception e){

		}
	}

	@Override
	public String purchase(final StoreItem item,final ActionListener listener) {

		if(!lockPurchase) {

			purchaseListener = listener;
			try {
				System.out.println(item.getPID());
				paymentAmount = item.getTotalPrice();
				paymentID = item.getPID();

				// The last argument is an empty developer payload.
				Bundle buyIntentBundle = billingService.getBuyIntent(API_VERSION, parent.getPackageName(), item.getPID(), ITEM_TYPE_INAPP, "");
				Object result = buyIntentBundle.get(RESPONSE_CODE);
				if(result instanceof Integer && ((Integer)result).intValue()==BILLING_RESPONSE_RESULT_OK){
					PendingIntent pendingIntent = buyIntentBundle.getParcelable("BUY_INTENT");
					// Request code 10001 must match the check in onActivityResult, or the result
					// is ignored.
					parent.startIntentSenderForResult(pendingIntent.getIntentSender(),10001,new Intent(),0,0,0);
					// The lock is set only after the intent is launched, so an error response or
					// exception leaves it unchanged.
					lockPurchase = true;
				}else{
					GameAPI.errorHandler(99, "GooglePurchasePlatformError,google result code is :"+result);
				}

			}
			catch (RemoteException e)
			{
				GameAPI.errorHandler(3, "GooglePurchaseNetworkError");
			}catch (Exception e){
				GameAPI.errorHandler(99,"GooglePurchaseSystemError"+e.getMessage());
			}
		}
		return "";
	}

	@Override
	public void onActivityResult(int requestCode, int responseCode, Intent data) {

		// Cleared before the request code is checked, so any activity result releases the lock.
		lockPurchase = false;

		if (requestCode == 10001) {
			if (responseCode == Activity.RESULT_OK) {
				if(data == null) {
					GameAPI.errorHandler(3,"Google Purchase responses null!");
				} else {

					Object result = data.getExtras().get(RESPONSE_CODE);
					Object purchaseJSONData = data.getExtras().get(INAPP_PURCHASE_DATA);
					Object dataSignature = data.getExtras().get(INAPP_DATA_SIGNATURE);

					// Produces {"data": purchase JSON, "signature": signature}, the payload sent
					// to the purchase listener.
					JSONObject jsonObj = new JSONObject();
					try {
						jsonObj.put("data", purchaseJSONData );
						jsonObj.put("signature", dataSignature );
					} catch (JSONException e) {
						GameAPI.errorHandler(6, "Json response data failed!");
						return;
					}

					// Only OK (0) and user-canceled (1) reach the listener; any other integer goes
					// to errorHandler with an empty message.
					if(result instanceof Integer)
					{
						if(((Integer)result).intValue() == BILLING_RESPONSE_RESULT_OK)
						{
							onPurchaseComplete(BILLING_RESPONSE_RESULT_OK, jsonObj);
						}else if(((Integer) result).intValue() == BILLING_RESPONSE_RESULT_USER_CANCELED){
							onPurchaseComplete(BILLING_RESPONSE_RESULT_USER_CANCELED, jsonObj);
						}else{
							GameAPI.errorHandler(6,"");
						}
					}else{
						GameAPI.errorHandler(6,"result is not instanceof Integer");
					}

				}
			} else if (responseCode == Activity.RESULT_CANCELED) {
				// A canceled activity is reported as user-canceled with null data.
				onPurchaseComplete(BILLING_RESPONSE_RESULT_USER_CANCELED, null);
			} else {
				GameAPI.errorHandler(6,"Google Purchase error!,google play response Code: "+responseCode);
			}
		}
	}

	@Override
	public String consumePurchase(JSONObject data) {

		// optString yields "" when the key is absent, and that empty token is still sent to
		// consumePurchase.
		String token = data.optString("purchaseToken");
		try {
			billingService.consumePurchase(API_VERSION,parent.getPackageName(),token);
		} catch (RemoteException e) {

			GameAPI.errorHandler(3,"Consume purchase failed!");
		}
		return "";
	}

	@Override
	public String onExit(JSONObject data, ActionListener listener) {

		// Without a listener the superclass handles exit; with one, result 0 is sent with code 14.
		if(listener == null){
			super.onExit(data, listener);
		}else {
			JSONObject obj = formatCppData(0,null);
			GameAPI.outputResponse(14,obj,listener);
		}
	return "";
	}

	@Override
	public String forceUpdateApp(JSONObject data, ActionListener listener) {

		String updateUrl = data.optString("updateUrl");
		if(updateUrl.equals(""))
		{
			String packageName = parent.getPackageName();
			updateUrl = "market://details?id=" + packageName;
		}

		Uri uri = Uri.parse(updateUrl);
		Intent intent = new Intent(Intent.ACTION_VIEW, uri);

		getCurrentActivity().startActivity(intent);

		return "";
	}

	@Override
	public String purchaseCallback(int result,JSONObject data) {

		this.lockPurchase = false;

		// Codes other than 0 and 1 clear the lock but notify no one.
		switch (result){
			case BILLING_RESPONSE_RESULT_OK:
				onPurchaseComplete(result,data);
				break;
			case BILLING_RESPONSE_RESULT_USER_CANCELED:
				onPurchaseComplete(result,data);
				break;
			default:
				break;
		}

		return "";
	}

	@Override
	public void updateUserInfo(JSONObject data) {
		if(data != null){
			// Missing keys store "", which getUID and getPaymentURL then return.
			uid = data.optString("uin");
			paymentURL = data.optString("payserver");
			System.out.println("=======payUrl="+paymentURL);
		}
	}

	@Override
	public String getUID() {
		return uid;
	}

	@Override
	public String getPaymentURL() {
		return paymentURL;
	}

	private ServiceConnection mServiceConn;


	@Override
	public void destroy() {
		// Unbinds only while a binder is held, since a disconnect has already set billingService
		// to null.
		if (billingService != null)
			parent.unbindService(mServiceConn);
		mServiceConn = null;
		billingService = null;
		parent = null;
	}

	private void onPurchaseComplete(int result,JSONObject data) {
		JSONObject obj = formatCppData(result, data);
		// Sent with code 11 to the listener saved by the most recent purchase call.
		GameAPI.outputResponse(11,obj,purchaseListener);
	}

	/**
	 * Gets every owned in-app item and consumes each by its purchaseToken, so earlier purchases
	 * can be bought again; entries that fail to parse are skipped.
	 */
	private void checkPay() {
		try {
			Bundle ownedItems = billingService.getPurchases(API_VERSION,parent.getPackageName(),ITEM_TYPE_INAPP,null);

			int response = ((Number) ownedItems.get(RESPONSE_CODE)).intValue();
			// All three lists must be present, although only the purchase data list is read.
			if (response == BILLING_RESPONSE_RESULT_OK && ownedItems.containsKey(RESPONSE_INAPP_ITEM_LIST) && ownedItems.containsKey(RESPONSE_INAPP_PURCHASE_DATA_LIST)
					&& ownedItems.containsKey(RESPONSE_INAPP_SIGNATURE_LIST)) {

				ArrayList<String> purchaseDataList = ownedItems.getStringArrayList(RESPONSE_INAPP_PURCHASE_DATA_LIST);
				for (int i = 0; i < purchaseDataList.size(); ++i) {
					try {
						JSONObject r = new JSONObject(purchaseDataList.get(i));
						String token = r.optString("purchaseToken");
						billingService.consumePurchase(API_VERSION,parent.getPackageName(),token);
					} catch (JSONException e) {

					}
				}
			}
		}catch (RemoteException e){
			GameAPI.errorHandler(3,"GooglePurchaseNetworkError,checkPay");
		}
	}

	@Override
	public String onGameResume() {

		// Facebook app activation is logged only when GameAPI reports Facebook support.
		if(GameAPI.checkIfHasFacebookFunction()){
			AppEventsLogger.activateApp(parent);
		}

		return super.onGameResume();
	}

	@Override
	public String gameLoginCallback(JSONObject data) {
		System.out.println(data.toString());
		data.optString("backday");
		return super.gameLoginCallback(data);
	}
}
