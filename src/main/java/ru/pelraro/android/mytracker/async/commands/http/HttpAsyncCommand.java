/*
 * Base for tracker commands that report to a server over HTTP. The constructor seeds the shared
 * params map with the SDK version, the event name and the app id. execute passes only when the
 * superclass result succeeds, device data collection works and the device reports a network
 * connection. Subclasses then call one of the sendRequest variants, each of which builds its URL
 * through getFinalUrl and getQueryString and counts HTTP 200 or 204 as success. One variant POSTs
 * a gzip-compressed JSON body, and the other carries everything in the query string.
 */
package ru.pelraro.android.mytracker.async.commands.http;

import android.content.Context;

import java.io.BufferedOutputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;
import java.util.zip.GZIPOutputStream;

import ru.pelraro.android.mytracker.Tracer;
import ru.pelraro.android.mytracker.TrackerParams;
import ru.pelraro.android.mytracker.async.commands.AbstractAsyncContextCommand;
import ru.pelraro.android.mytracker.async.commands.AsyncCommandResult;
import ru.pelraro.android.mytracker.providers.CustomParamsDataProvider;
import ru.pelraro.android.mytracker.providers.FingerprintDataProvider;

public abstract class HttpAsyncCommand extends AbstractAsyncContextCommand {
	protected String url;
	protected CustomParamsDataProvider customParams;
	/**
	 * Subclasses add their own entries here after super() returns, and getFinalUrl reads it on
	 * every send.
	 */
	protected Map<String,String> params = new HashMap<>();
	public HttpAsyncCommand(String url, String method, String appId, Context ctx, TrackerParams trParams) {
		
		super(ctx);
		this.url = url;
		if (trParams != null) {
			customParams = trParams.getCustomParams();
		}
		
		// Null method or appId leave their keys out, so the server sees no event or app_id entry
		// rather than an empty one.
		params.put("mytracker_ver", "1.0.15");

		if(method != null) { 
			params.put("event", method);
		}
		
		if (appId != null) {
			params.put("app_id", appId);	
		}
	}
	
	
	@Override
	protected AsyncCommandResult execute() {
		AsyncCommandResult result = super.execute();
		if(result.isSuccess()) {
	        try {
	            // collectData runs before the connectivity check reads network state from the same
	            // singleton, and any throwable from either marks the command failed.
	            FingerprintDataProvider.getInstance().collectData(context);
	            if (!FingerprintDataProvider.getInstance().getNetworkInfoDataProvider().isConnected()) {
	                result.setSuccess(false);
	            }
	        } catch (Throwable e) {
	            Tracer.d("Error collecting data: " + e);
	            result.setSuccess(false);
	        }
		}
		
		return result;
	}
	
	protected boolean sendRequest(String jsonString) {
		boolean result = false;
		HttpURLConnection conn = null;
		try {
			String data = getFinalUrl();
			Tracer.d("send request: " + data);
			conn = (HttpURLConnection)new URL(data).openConnection();
			conn.setConnectTimeout(10000);
			conn.setReadTimeout(10000);
			conn.setInstanceFollowRedirects(true);
			conn.setRequestMethod("POST");
			conn.setRequestProperty("connection", "close");
			conn.setRequestProperty("Content-Type", "application/json");
			conn.setRequestProperty("Content-Encoding", "gzip");
			conn.setUseCaches(false);
			conn.setDoOutput(true);
			// The stream must be closed before getResponseCode so the gzip trailer is written and
			// the body is complete. getBytes uses the platform default charset.
			GZIPOutputStream gzipOS = new GZIPOutputStream(
					new BufferedOutputStream(conn.getOutputStream()));
			gzipOS.write(jsonString.getBytes());
			gzipOS.flush();
			gzipOS.close();
			int rCode = conn.getResponseCode();
			// Any other status, including redirects that are not followed, returns false.
			if ( rCode == HttpURLConnection.HTTP_OK || rCode == HttpURLConnection.HTTP_NO_CONTENT ) {
				result = true;
			}
			conn.disconnect();	
			
		} catch (Throwable e) {
			Tracer.d("Error: " + e);
			if (conn != null) {
				conn.disconnect();
			}
			result = false;
		}
		return result;
	}
	
	protected boolean sendRequest() {
		boolean result = false;
		HttpURLConnection conn = null;
		try {
			String data = getFinalUrl();
			Tracer.d("send request: " + data);
			// No request method is set, so HttpURLConnection's default GET is used and all data
			// travels in the URL.
			conn = (HttpURLConnection)new URL(data).openConnection();
			conn.setConnectTimeout(10000);
			conn.setReadTimeout(10000);
			conn.setRequestProperty("connection", "close");
			conn.setInstanceFollowRedirects(true);
			conn.connect();
			int rCode = conn.getResponseCode();
			if ( rCode == HttpURLConnection.HTTP_OK || rCode == HttpURLConnection.HTTP_NO_CONTENT ) {
				result = true;
			}
			conn.disconnect();	
			
		} catch (Throwable e) {
			Tracer.d("Error: " + e);
			if (conn != null) {
				conn.disconnect();
			}
			result = false;
		}
		return result;
	}
	
	protected String getFinalUrl() {
		Map<String,String> requestParams = new HashMap<>();
		// Fingerprint data is put first, so entries in params with the same key replace it. Custom
		// params are added last.
		FingerprintDataProvider.getInstance().putDataTo(requestParams);
		requestParams.putAll(this.params);
		
		if (this.customParams != null) {
			this.customParams.putDataTo(requestParams);
		}
		
		// Because requestParams is a HashMap, the order of query pairs is not fixed.
		return url + "?" + getQueryString(requestParams, true);
	}
	
	protected String getQueryString(Map<String,String> params, boolean escape){
		StringBuilder result = new StringBuilder();
		boolean first = true;
		for (Map.Entry<String, String> entry: params.entrySet()) {
			String value = entry.getValue();
			// Entries with null values are skipped entirely. For example, {a="x y", b=null} with
			// escape gives "a=x+y". Keys are never encoded.
			if (value != null) {
				if (escape) {
					try {
						value = URLEncoder.encode(value, "UTF-8");
					} catch (UnsupportedEncodingException e) {
						Tracer.d(e.getMessage());
					}
				}
				
				if (first) {
					first = false;
				}
				else {
					result.append("&");				
				}
				result.append(entry.getKey());
				result.append("=");
				result.append(value);
			}
		}
		return result.toString();
	}
}
