package com.cyverex.gameapi.module;

import android.app.Activity;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ImageButton;

import com.cyverex.gameapi.util.ActionListener;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A web page over the game: a WebView with a close button, added over the activity's content.
 * Closing reports 9015. The page reaches the game through the JavaScript interface "RWebView":
 * sendData(json) reports 9016 with that data, close() closes.
 */
public class RWebView {
	private static final String TAG = "RWebView";
	private final Activity activity;
	private final ActionListener listener;
	private final FrameLayout layout;
	private final WebView webView;
	private final ImageButton closeBtn;

	public RWebView(Activity activity, ActionListener listener) {
		this.activity = activity;
		this.listener = listener;
		webView = new WebView(activity);
		webView.getSettings().setJavaScriptEnabled(true);
		webView.setWebViewClient(new WebViewClient());
		webView.addJavascriptInterface(this, TAG);
		closeBtn = new ImageButton(activity);
		closeBtn.setImageResource(android.R.drawable.ic_menu_close_clear_cancel);
		closeBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				close();
			}
		});
		layout = new FrameLayout(activity);
		layout.addView(webView);
		layout.addView(closeBtn, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.RIGHT));
		activity.addContentView(layout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
	}

	/** Loads url with body as its POST data. */
	public void postUrl(String url, byte[] body) {
		Log.i(TAG, "POST " + url + " " + new String(body));
		webView.postUrl(url, body);
	}

	public void setCloseBtnVisible(boolean visible) {
		closeBtn.setVisibility(visible ? View.VISIBLE : View.GONE);
	}

	/** Removes the page, once, and reports 9015. */
	@JavascriptInterface
	public void close() {
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (layout.getParent() != null) {
					((ViewGroup) layout.getParent()).removeView(layout);
					webView.destroy();
					listener.callback(9015, null);
				}
			}
		});
	}

	/** The page hands the game data, a JSON object as text: reported as 9016. */
	@JavascriptInterface
	public void sendData(final String data) {
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				try {
					listener.callback(9016, new JSONObject(data));
				} catch (JSONException e) {
					Log.e(TAG, "page data is not a JSON object: " + data);
				}
			}
		});
	}
}
