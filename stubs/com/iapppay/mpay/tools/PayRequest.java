package com.iapppay.mpay.tools;

import java.net.URLEncoder;
import java.util.Map;
import java.util.TreeMap;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * Stand-in for the iapppay pay request (not the real SDK): the parameters sorted by name as
 * name=value pairs (values URL-encoded) joined by "&", then "&sign=" and the hex HMAC-SHA1 of those
 * pairs under the app key.
 */
public class PayRequest {
	private final Map<String, Object> params = new TreeMap<String, Object>();

	public void addParam(String name, Object value) {
		params.put(name, value);
	}

	public String genSignedUrlParamString(String key) {
		try {
			StringBuilder pairs = new StringBuilder();
			for (Map.Entry<String, Object> param : params.entrySet()) {
				if (pairs.length() > 0) {
					pairs.append('&');
				}
				pairs.append(param.getKey()).append('=').append(URLEncoder.encode(String.valueOf(param.getValue()), "UTF-8"));
			}
			Mac mac = Mac.getInstance("HmacSHA1");
			mac.init(new SecretKeySpec(key.getBytes("UTF-8"), "HmacSHA1"));
			StringBuilder sign = new StringBuilder();
			for (byte b : mac.doFinal(pairs.toString().getBytes("UTF-8"))) {
				sign.append(String.format("%02x", b));
			}
			return pairs + "&sign=" + sign;
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}
}
