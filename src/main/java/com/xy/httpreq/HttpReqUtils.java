/*
 * Runs GET and POST requests one at a time on a background thread, and delivers each answer to its
 * HttpCallBack on the main thread. PostReq sends a JSON body and GetReq builds a URL-encoded query
 * from a map. Both go through send, which treats a 2xx status as success and hands anything else,
 * exceptions included, to OnFailure as text. getUniqueID keeps a random per-installation id in
 * SpUtils.
 */
package com.xy.httpreq;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.xy.utils.SpUtils;
import com.xy.utils.Utils;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * HTTP requests off the main thread; the answer comes back on the main looper.
 */
public class HttpReqUtils {

	public interface HttpCallBack {
		void onSuccess(String result);

		void OnFailure(String error);
	}

	private static HttpReqUtils httpReqUtils;

	/**
	 * A single thread, so requests run in the order submitted and never overlap.
	 */
	private final ExecutorService executor = Executors.newSingleThreadExecutor();

	/**
	 * Bound to the main looper, so callbacks may touch views.
	 */
	private final Handler handler = new Handler(Looper.getMainLooper());

	public static HttpReqUtils getInstance() {
		if (httpReqUtils == null) {
			httpReqUtils = new HttpReqUtils();
		}
		return httpReqUtils;
	}

	/*
	POST, the body sent as JSON
	 */
	public void PostReq(String url, String body, HttpCallBack httpCallBack) {
		send("POST", url, body, httpCallBack);
	}

	/*
	GET, the map sent as the URL-encoded query
	 */
	public void GetReq(String url, Map<String, String> params, HttpCallBack httpCallBack) {
		StringBuilder query = new StringBuilder();
		try {
			for (Map.Entry<String, String> param : params.entrySet()) {
				// The first pair gets "?" and later ones "&": a map iterating a=1 then b="x y"
				// gives "?a=1&b=x+y". A null value is sent as an empty string.
				query.append(query.length() == 0 ? "?" : "&").append(URLEncoder.encode(param.getKey(), "UTF-8"))
						.append("=").append(URLEncoder.encode(param.getValue() == null ? "" : param.getValue(), "UTF-8"));
			}
		} catch (Exception e) {
		}
		// An exception during encoding, such as a null key, stops the loop and sends the query
		// built so far; a null map sends the bare url.
		send("GET", url + query, null, httpCallBack);
	}

	private void send(final String method, final String url, final String body, final HttpCallBack httpCallBack) {
		executor.execute(new Runnable() {
			@Override
			public void run() {
				boolean ok = false;
				String answer;
				try {
					HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
					connection.setRequestMethod(method);
					connection.setConnectTimeout(10000);
					connection.setReadTimeout(10000);
					// Only POST has a body; GetReq passes null, so a GET never opens an output
					// stream.
					if (body != null) {
						connection.setDoOutput(true);
						connection.setRequestProperty("Content-Type", "application/json; charset=UTF-8");
						OutputStream out = connection.getOutputStream();
						out.write(body.getBytes("UTF-8"));
						out.close();
					}
					int code = connection.getResponseCode();
					// Integer division: statuses 200 to 299 give 2, so 204 counts as success while
					// 301 and 404 do not.
					ok = code / 100 == 2;
					// On an error status the error stream is read instead. It can be null, and
					// read turns null into an empty answer.
					answer = read(ok ? connection.getInputStream() : connection.getErrorStream());
					if (!ok) {
						// For example, a 404 with body "x" gives "HTTP 404 x".
						answer = "HTTP " + code + " " + answer;
					}
					connection.disconnect();
				} catch (Exception e) {
					// Connect or read timeouts of 10 s, bad URLs and I/O errors end here, with ok
					// still false.
					answer = e.toString();
				}
				final boolean success = ok;
				final String result = answer;
				handler.post(new Runnable() {
					@Override
					public void run() {
						// With a null callback the request is fire-and-forget; this check runs on
						// the main thread after the request has finished.
						if (httpCallBack == null) return;
						if (success) {
							httpCallBack.onSuccess(result);
						} else {
							httpCallBack.OnFailure(result);
						}
					}
				});
			}
		});
	}

	private static String read(InputStream in) throws Exception {
		// Reads to end of stream and decodes as UTF-8 whatever charset the server declares.
		if (in == null) return "";
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[4096];
		for (int n; (n = in.read(buffer)) != -1; ) {
			out.write(buffer, 0, n);
		}
		in.close();
		return out.toString("UTF-8");
	}

	/*
	This installation's id, made once and kept in preferences
	 */
	public static String getUniqueID(Context context) {
		String id = SpUtils.getStr(context, "uuid");
		// getStr returns an empty string for a missing key, so the first call creates and stores a
		// UUID, and later calls return the stored one.
		if (Utils.isEmpty(id)) {
			id = UUID.randomUUID().toString();
			SpUtils.put(context, "uuid", id);
		}
		return id;
	}
}
