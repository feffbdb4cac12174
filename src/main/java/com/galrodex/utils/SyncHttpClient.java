/*
 * Sends blocking HTTP requests with JSON content headers and returns the status code and body text
 * in a ValueHolder. The two public methods with auth parameters go through sendHttps, which can
 * add an "Auth" header; the other two go through sendHttp, which has no such header. Each private
 * sender first calls disableKeepAlive, then opens the connection and sets the timeouts from
 * requestType. For POST or PUT it writes the body, then reads the response and disconnects in
 * finally. A null result means setup or transport failed; a non-null result may still carry an
 * error status.
 */
package com.galrodex.utils;

import android.os.Build;
import android.util.Base64;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.ProtocolException;
import java.net.URL;

/**
 * This class is helping to perform http client API call synchronously.
 * 
 */
public class SyncHttpClient {
	
	/**
	 * Helper method to perform GET request to server.
	 */
	public static ValueHolder getWithAuth(String urlString,String authHeader, int requestType){
		// Any exception leaves the result null, so callers see the same null as when sendHttps
		// itself fails.
		ValueHolder result = null;
		try {
			result = sendHttps("GET", urlString, null, authHeader,requestType);
		} catch (Exception e) {
			result = null;
		}
		return result;
	}
	
	/**
	 * Helper method to perform POST request to server.
	 */
	public static ValueHolder postWithAuth(String urlString,String postData, String authHeader, int requestType){

		ValueHolder result = null;
		try {
			// Logs only whether an auth header was given, never its value.
			Logger.log(1, "Post AssetKey set: " + (authHeader != null));
			result = sendHttps("POST", urlString, postData, authHeader,requestType);
		} catch (Exception e) {
			Logger.log(1, "SyncHttpClient Exception: " + e);
			result = null;
		}
		return result;
	}
	
	/**
	 * Helper method to perform GET request to server.
	 */
	public static ValueHolder get(String urlString, int requestType){
		ValueHolder result = null;
		try {
			result = sendHttp("GET", urlString, null,requestType);
		} catch (Exception e) {
			result = null;
		}
		return result;
	}
	
	/**
	 * Helper method to perform POST request to server.
	 */
	public static ValueHolder postJson(String urlString, String postData, int requestType){
		ValueHolder result = null;
		try {
			result = sendHttp("POST", urlString, postData,requestType);
		} catch (Exception e) {
			result = null;
		}
		return result;
	}
	
	/**
	 * Disables the http keep alive on Android versions before API level 8.
	 */
	static void disableKeepAlive(){
		try {
			// System.setProperty is process-wide, so on these old versions keep-alive is off for
			// every later HttpURLConnection, not just this client's.
			if (Build.VERSION.SDK_INT < 8) {
				System.setProperty("http.keepAlive", "false");
			}
		} catch (Exception e) {}
	}
	
	/**
	 * Internal method to perform https request to server.
	 */
	private static ValueHolder sendHttps(String method,String urlString,String postData, String authHeader,int requestType){
		// Runs before every request; the version check makes repeat calls harmless.
		disableKeepAlive();
		HttpURLConnection connHttp= null;
		BufferedReader in=null;
		// A null URL returns null before any connection is attempted.
		if (urlString == null) {
			return null;
		}
		try{

			ValueHolder d = new ValueHolder();
			StringBuilder respBody = new StringBuilder();
			Logger.log(0, "request url: " + urlString);
			try {
				// An https URL yields an HttpsURLConnection; an http one (a server set through
				// galrodex.server) is sent the same way.
				connHttp=(HttpURLConnection) (new URL(urlString)).openConnection();;
			} catch (Exception e) {
				Logger.log(3, "Exception : "+e.getMessage());
			}
			
			// If opening failed above, connHttp is still null and the first call on it throws; the
			// Throwable handler then returns null.
			if(authHeader!=null){
				// NO_WRAP keeps the Base64 value on one line, as a header value must be; getBytes
				// uses the platform default charset.
				connHttp.setRequestProperty("Auth", Base64.encodeToString(authHeader.getBytes(), Base64.NO_WRAP));
			}
			connHttp.setReadTimeout(60000);
			// requestType is taken as a connect timeout in seconds: 15 gives 15000 ms, while 0 or
			// a negative value falls back to 60000 ms.
			if(requestType > 0)
				connHttp.setConnectTimeout(requestType*1000);
			else
				connHttp.setConnectTimeout(60000);
			connHttp.setRequestProperty("Content-Type", "application/json");
			connHttp.setRequestProperty("Accept", "application/json");
			connHttp.setRequestMethod(method);
			connHttp.setDoInput(true);
			connHttp.setUseCaches(true);
			// The body is written only for POST or PUT with non-null data, so a GET ignores
			// postData. getOutputStream opens the connection, which is why every header and the
			// method are set before it.
			if ((method.equalsIgnoreCase("POST") || method.equalsIgnoreCase("PUT"))
					&& postData != null) {
				connHttp.setDoOutput(true);
				OutputStream os = connHttp.getOutputStream();
				BufferedWriter writer = new BufferedWriter(
						new OutputStreamWriter(os, "UTF-8"));
				writer.write(postData);
				writer.flush();
				writer.close();
				os.close();
			}
			// If getOutputStream already connected, this call is ignored.
			connHttp.connect();

			d.code = connHttp.getResponseCode();
			Logger.log(1, "Response code: " + d.code);

			InputStream is ;
			// For codes of 400 and above, getInputStream throws, so the body is read from
			// getErrorStream. For example, 404 takes this branch.
			if (d.code >= 400) {
				is = connHttp.getErrorStream();
			} else {
				is = connHttp.getInputStream();
			}

			// The error stream can be null when the server sends no body; the caller then gets the
			// status code with a null text, unlike the null returned on transport failure.
			if (is == null) {
				Logger.log(3, "Request error");
				return d;
			}
			in = new BufferedReader(new InputStreamReader(is));
			// Reads 1024-char chunks and appends only the n chars actually read, so a short final
			// chunk adds no stale buffer contents.
			char[] buffer = new char[1024];
			int n = 0;
			while ((n = in.read(buffer)) != -1) {
				respBody.append(buffer, 0, n);
			}
			Logger.log(1, "Response data SyncHttpClient getHttpsJsonResponse: " + respBody.toString());
			d.text = respBody.toString();
			return d;
			
		}catch (MalformedURLException e) {
			Logger.log(3, "MalformedURLException: " + e.getMessage());
			Logger.log(1, "Please Check your Tracker_URL in Manifest file");
			return null;
		} catch (ProtocolException e) {
			Logger.log(3, "ProtocolException: " + e.getMessage());

			return null;
		} catch (IOException e) {
			Logger.log(3, "IOException: " + e.getMessage());

			return null;
		} catch (Throwable e) {
			Logger.log(3, "Throwable: " + e.getMessage());

			return null;
		}finally{

			// Disconnect and reader close each sit in their own try so that a failure in one still
			// lets the other run. This happens after the return value is already fixed.
			try {
				if(connHttp!=null){
					connHttp.disconnect();
				}
			} catch (Exception e) {
				Logger.log(3, "Conn.disconnect Exception: " + e.getMessage());
			}
			try {
				if(in!=null)
					in.close();
			} catch (IOException e) {
				Logger.log(3, "IOException: " + e.getMessage());
			}catch (Exception e) {
				Logger.log(3, "Exception: " + e.getMessage());
			}

		}
	}
	
	/**
	 * Internal method to perform http request to server.
	 */
	private static ValueHolder sendHttp(String method,String urlString,String postData, int requestType){

		// Same flow as sendHttps but with no null-URL check and no Auth header; a null URL fails
		// inside the try and ends as null.
		disableKeepAlive();
		Logger.log(0, "request url: " + urlString);
		HttpURLConnection connHttp= null;
		BufferedReader in=null;
		try{
			ValueHolder d = new ValueHolder();
			StringBuilder respBody = new StringBuilder();

				connHttp=(HttpURLConnection) (new URL(urlString)).openConnection();
				if(requestType > 0)
					connHttp.setConnectTimeout(requestType*1000);
				else
					connHttp.setConnectTimeout(60000);
				connHttp.setReadTimeout(60000);
				connHttp.setRequestProperty("Content-Type", "application/json");
				connHttp.setRequestProperty("Accept", "application/json");
				connHttp.setRequestMethod(method);
				connHttp.setDoInput(true);
				connHttp.setUseCaches(true);
				if ((method.equalsIgnoreCase("POST") || method.equalsIgnoreCase("PUT"))
						&& postData != null) {
					connHttp.setDoOutput(true);
					OutputStream os = connHttp.getOutputStream();
					BufferedWriter writer = new BufferedWriter(
							new OutputStreamWriter(os, "UTF-8"));
					writer.write(postData);
					writer.flush();
					writer.close();
					os.close();
				}

				// No explicit connect is made here; getResponseCode opens the connection if the
				// body write has not already done so.
				d.code = connHttp.getResponseCode();
				Logger.log(1, "Response code: " + d.code);

				InputStream is ;
				if (d.code >= 400) {
					is = connHttp.getErrorStream();
				} else {
					is = connHttp.getInputStream();
				}

				if (is == null) {
					Logger.log(3, "Request error");
					return d;
				}
				in = new BufferedReader(new InputStreamReader(is));
				char[] buffer = new char[1024];
				int n = 0;
				// The loop ends only at end of stream, so a slow body is bounded by the 60-second
				// read timeout per read.
				while ((n = in.read(buffer)) != -1) {
					respBody.append(buffer, 0, n);
				}
				Logger.log(1, "Response data SyncHttpClient: " + respBody.toString());
				d.text = respBody.toString();
				return d;

		}catch (MalformedURLException e) {
			Logger.log(3, "MalformedURLException: " + e.getMessage());
			Logger.log(1, "Please Check your Tracker_URL in Manifest file");
			return null;
		} catch (ProtocolException e) {
			Logger.log(3, "ProtocolException: " + e.getMessage());

			return null;
		} catch (IOException e) {
			Logger.log(3, "IOException: " + e.getMessage());

			return null;
		} catch (Throwable e) {
			Logger.log(3, "Throwable: " + e.getMessage());

			return null;
		}finally{
			// Runs on every return path, including the early return when no stream is available.
			try {
				if(connHttp != null){
					connHttp.disconnect();
				}
			} catch (Exception e) {
				Logger.log(3, "Conn.disconnect Exception: " + e.getMessage());
			}
			try {
				if(in != null) in.close();
			} catch (IOException e) {
				Logger.log(3, "IOException: " + e.getMessage());
			}catch (Exception e) {
				Logger.log(3, "Exception: " + e.getMessage());
			}

		}
	}
}
