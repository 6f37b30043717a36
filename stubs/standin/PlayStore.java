package standin;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.android.vending.billing.IInAppBillingService;

import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.Signature;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * Stand-in for the Play Store's billing service, not the real one. A test or the README's example
 * binds it for com.android.vending (Robolectric: setComponentNameAndServiceForBindServiceForIntent)
 * with the product ids it sells. getBuyIntent answers a buy screen for a product on sale; confirm()
 * is that screen: it buys only for a signed-in account once StandIn.paid is set, else it answers
 * a user cancel. A bought item stays owned until consumed. Logs what reaches it (tag "PlayStore").
 */
public class PlayStore extends IInAppBillingService.Stub {
	private static final String TAG = "PlayStore";

	private final Context context;
	private final List<String> products;
	private final KeyPair key;
	/** Owned items: product id → [purchase token, purchase data, signature]. */
	private final Map<String, String[]> owned = new LinkedHashMap<String, String[]>();
	/** The buy screen answered last: [package name, product id, payload]; null when none. */
	private String[] shown;

	public PlayStore(Context context, String... products) throws Exception {
		this.context = context;
		this.products = Arrays.asList(products);
		key = KeyPairGenerator.getInstance("RSA").generateKeyPair();
	}

	@Override
	public Bundle getBuyIntent(int apiVersion, String packageName, String productId, String type, String payload) {
		Log.i(TAG, "getBuyIntent " + productId + " for " + packageName);
		// 3: billing unavailable, 4: item unavailable, 7: item already owned
		int code = apiVersion < 3 ? 3 : !products.contains(productId) ? 4 : owned.containsKey(productId) ? 7 : 0;
		Bundle answer = new Bundle();
		answer.putInt("RESPONSE_CODE", code);
		if (code == 0) {
			shown = new String[] {packageName, productId, payload};
			Intent screen = new Intent("com.android.vending.billing.PURCHASE").setPackage("com.android.vending")
					.putExtra("productId", productId);
			answer.putParcelable("BUY_INTENT", PendingIntent.getActivity(context, 0, screen, PendingIntent.FLAG_IMMUTABLE));
		}
		return answer;
	}

	@Override
	public Bundle getPurchases(int apiVersion, String packageName, String type, String continueToken) {
		ArrayList<String> ids = new ArrayList<String>();
		ArrayList<String> data = new ArrayList<String>();
		ArrayList<String> signatures = new ArrayList<String>();
		for (Map.Entry<String, String[]> item : owned.entrySet()) {
			ids.add(item.getKey());
			data.add(item.getValue()[1]);
			signatures.add(item.getValue()[2]);
		}
		Bundle answer = new Bundle();
		answer.putInt("RESPONSE_CODE", 0);
		answer.putStringArrayList("INAPP_PURCHASE_ITEM_LIST", ids);
		answer.putStringArrayList("INAPP_PURCHASE_DATA_LIST", data);
		answer.putStringArrayList("INAPP_DATA_SIGNATURE_LIST", signatures);
		return answer;
	}

	@Override
	public int consumePurchase(int apiVersion, String packageName, String purchaseToken) {
		boolean had = owned.values().removeIf(item -> item[0].equals(purchaseToken));
		Log.i(TAG, (had ? "consumed " : "not owned ") + purchaseToken);
		// 8: item not owned
		return had ? 0 : 8;
	}

	/**
	 * The user confirms the buy screen answered last: the result the screen hands back to the app,
	 * RESPONSE_CODE 0 with INAPP_PURCHASE_DATA and INAPP_DATA_SIGNATURE when bought, else 1.
	 */
	public Intent confirm() throws Exception {
		Intent result = new Intent().putExtra("RESPONSE_CODE", 1);
		if (shown != null && StandIn.account != null && StandIn.paid) {
			String token = StandIn.newToken();
			String data = new JSONObject().put("packageName", shown[0]).put("productId", shown[1])
					.put("developerPayload", shown[2]).put("purchaseToken", token).toString();
			Signature signer = Signature.getInstance("SHA1withRSA");
			signer.initSign(key.getPrivate());
			signer.update(data.getBytes("UTF-8"));
			String signature = Base64.getEncoder().encodeToString(signer.sign());
			owned.put(shown[1], new String[] {token, data, signature});
			Log.i(TAG, "bought " + shown[1] + " " + token);
			result.putExtra("RESPONSE_CODE", 0).putExtra("INAPP_PURCHASE_DATA", data)
					.putExtra("INAPP_DATA_SIGNATURE", signature);
		}
		shown = null;
		return result;
	}
}
