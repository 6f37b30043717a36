package com.kakao.api;

import android.content.Context;
import android.os.Handler;

import org.json.JSONObject;

/**
 * Stand-in for the Kakao SDK's response handler (not the real SDK). The stand-in Kakao client
 * answers through it on the main looper, as a reply from the network arrives later.
 */
public abstract class KakaoResponseHandler {
	private final Handler handler;

	public KakaoResponseHandler(Context context) {
		handler = new Handler(context.getMainLooper());
	}

	protected abstract void onComplete(int httpStatus, int kakaoStatus, JSONObject result);

	protected abstract void onError(int httpStatus, int kakaoStatus, JSONObject result);

	/** Answers later on the main looper: onComplete(200, 0, result) when ok, else onError(401, -1, result). */
	void answer(final boolean ok, final JSONObject result) {
		handler.post(new Runnable() {
			@Override
			public void run() {
				if (ok) {
					onComplete(200, 0, result);
				} else {
					onError(401, -1, result);
				}
			}
		});
	}
}
