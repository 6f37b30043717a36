/*
 * A demo platform service that reads its app id and key from manifest metadata at setup and wires
 * the game's login, purchase and lifecycle calls to the UI thread. purchase strips underscores
 * from the item's platform id, builds callback info and runs pay on the UI thread after a 100 ms
 * timer. Prices are scaled by 100 when GameAPI.tuType is set. The private login helpers send
 * results to the listener saved by login with code 13, and switchUser sends code 9013 after a
 * delay. Most lifecycle methods end by delegating to PlatformService.
 */
package com.cyverex.test;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.util.Base64;

import com.cyverex.gameapi.GameAPI;
import com.cyverex.gameapi.PlatformService;
import com.cyverex.gameapi.util.ActionListener;
import com.cyverex.gameapi.util.StoreItem;

import java.text.DecimalFormat;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;

public class AndroidDemoService extends PlatformService {

    /**
     * Filled by initMetaData with the metadata Bundle of this package's manifest.
     */
    private ApplicationInfo appInfo;
    private Bundle userInfo;

    /**
     * Read from the manifest metadata keys "appid" and "appkey"; they stay null if that lookup
     * throws.
     */
    private String appid, appkey;

    /**
     * Holds the custom info string built from the last purchased item.
     */
    private String callbackInfo;

    @Override
    public String getPlatformPrefix() {
        // Prefix passed into the login data built by loginToGame.
        return "YY_";
    }

    @Override
    public double getTotalPrice(StoreItem item) {
        // With tuType set, a price of 9.99 becomes 999.0; otherwise it is returned unchanged.
        return GameAPI.tuType ?  (item.getTotalPrice()*100) : item.getTotalPrice();
    }

    @Override
    public void setup(Activity _parent, ActionListener listener) {
        parent = _parent;
        // currentAct must be assigned before initMetaData, which reads manifest metadata through
        // it.
        initListener = listener;
        currentAct = getCurrentActivity();
        initMetaData();
    }

    private void initMetaData() {
        try {
            appInfo = currentAct.getPackageManager().getApplicationInfo(
                    currentAct.getPackageName(), PackageManager.GET_META_DATA);
            // Underscores are removed, e.g. "ab_cd" becomes "abcd"; a missing key throws inside
            // the try, so the error is swallowed and the remaining fields are not set.
            appid = appInfo.metaData.getString("appid").replace("_", "");
            appkey = appInfo.metaData.getString("appkey");
        } catch (Exception e) {
        }
    }

    @Override
    public String login(JSONObject data, ActionListener listener) {
        // Saved so that loginToGame and loginCancel can answer this login later.
        loginListener = listener;
        currentAct.runOnUiThread(new Runnable() {
            @Override
            public void run() {

            }
        });


        return super.login(data, listener);
    }

    @Override
    public String gameLoginCallback(JSONObject data) {
        System.out.println("-------登录回调DATA:" + data);
        return "";
    }

    @Override
    public String logout(JSONObject data, ActionListener listener) {
        System.out.println("logout------------");
        currentAct.runOnUiThread(new Runnable() {
            @Override
            public void run() {
            }
        });
        return super.logout(data, listener);
    }

    @Override
    public String purchase(final StoreItem item, ActionListener listener) {
        purchaseListener = listener;
        // Underscores are removed before the id is written back to the item, e.g. "pay_01" becomes
        // "pay01".
        String pid = item.getPlatformUID().replaceAll("_", "");
        item.setPlatformUID(pid);
        callbackInfo = formatDataCustomInfo(item);

        System.out.println("callbackInfo:" + callbackInfo);

        final Timer timer = new Timer();
        // The task cancels its own timer on its first run, so it fires once, 100 ms after purchase
        // returns "".
        timer.schedule(new TimerTask() {

            @Override
            public void run() {
                timer.cancel();
                // 必须在主线程中启动
                currentAct.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        pay(item);
                    }
                });
            }
        }, 100);

        return "";
    }

    protected void pay(StoreItem item) {
        DecimalFormat df = new DecimalFormat("0");
        // The "0" pattern rounds the price to a whole number before parsing, e.g. 999.0 becomes
        // 999.
        int totalprice = Integer.parseInt(df.format(getTotalPrice(item)));
        System.out.println("totalprice:" + totalprice * 100);
    }

    @Override
    public String getRayUserLvUp(JSONObject data) {
        System.out.println("用户升级回调数据:" + data);
        return "";
    }


    @Override
    public String onGameResume() {
        currentAct.runOnUiThread(new Runnable() {
            @Override
            public void run() {
            }
        });
        return super.onGameResume();
    }


    @Override
    public String onGamePause() {

        currentAct.runOnUiThread(new Runnable() {
            @Override
            public void run() {
            }
        });

        return super.onGamePause();
    }

    @Override
    public String onGameStart() {

        return super.onGameStart();
    }

    @Override
    public void destroy() {
        currentAct.runOnUiThread(new Runnable() {
            @Override
            public void run() {
            }
        });
    }

    @Override
    public String onGameStop() {

        currentAct.runOnUiThread(new Runnable() {
            @Override
            public void run() {
            }
        });
        return super.onGameStop();
    }

    @Override
    public void onActivityResult(int requestCode, int responseCode, Intent data) {
        // Handled by the superclass alone.
        super.onActivityResult(requestCode, responseCode, data);
    }

    @Override
    public void updateUserInfo(JSONObject data) {
        if (data != null) {

            // Only logs uin and payserver; this service stores neither.
            System.out.println("updateInfo data:" + data.toString());
            System.out.println("updateInfo: uid" + data.optString("uin"));
            System.out.println("updateInfo: pay_server:"
                    + data.optString("payserver"));
        }
    }

    @Override
    public String forceUpdateApp(JSONObject data, ActionListener listener) {

        String updateUrl = data.optString("updateUrl");
        // An absent or empty updateUrl falls back to this package's store page, as in the Google
        // service.
        if (updateUrl.equals("")) {
            String packageName = parent.getPackageName();
            updateUrl = "market://details?id=" + packageName;
        }

        Uri uri = Uri.parse(updateUrl);
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        getCurrentActivity().startActivity(intent);

        return "";
    }

    private void loginToGame(final String token, final String uuid,
                             final String nickname, final String timestamp, final String sign, final int isSendToServer) {
        // Logs the raw token next to its URL-safe Base64 form with newlines removed, the same
        // encoding used below.
        System.out.println("login token:"
                + token
                + " \nBASE64:"
                + Base64.encodeToString(token.getBytes(), Base64.URL_SAFE)
                .replace("\n", ""));

        currentAct.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The token is sent URL-safe Base64 encoded and labelled "base64", along with
                // uuid, nickname, timestamp, the send-to-server flag and the "YY_" prefix.
                JSONObject outputData = formatDataLoginData(Base64.encodeToString(
                        token.getBytes(), Base64.URL_SAFE).replace("\n", ""),
                        uuid, nickname, timestamp, "base64", "4", isSendToServer,
                        getPlatformPrefix(), "", "", "");
                // Result 0 wraps the login data, which then goes to loginListener with code 13.
                JSONObject resultlogin = formatCppData(0, outputData);
                GameAPI.outputResponse(13, resultlogin, loginListener);
            }
        });

    }

    private void loginCancel() {
        // A cancel uses result 1 with no data on the same code 13 as a successful login.
        JSONObject cancelLogin = formatCppData(1, null);
        GameAPI.outputResponse(13, cancelLogin, loginListener);
    }

    private void switchUser() {
        // After 500 ms, code 9013 is sent with no data from the timer thread, not the UI thread.
        new Timer().schedule(new TimerTask() {

                                 @Override
                                 public void run() {
                                     GameAPI.outputResponse(9013, null);
                                 }
                             }
                , 500);

    }

    @Override
    public String onExit(JSONObject data, ActionListener listener) {
        return super.onExit(data, listener);
    }

}
