/*
 * Gives a random 32-character hex string, a UUID without its dashes, and the current Unix time in
 * whole seconds.
 */
package com.xy.httpreq;

import java.util.UUID;

public class SignUtils {

	public static String getNonceStr() {
		return UUID.randomUUID().toString().replace("-", "");
	}

	/*
	now, in seconds
	 */
	public static long getTime() {
		return System.currentTimeMillis() / 1000;
	}
}
