/*
 * Collects parameters and headers, then performs one HTTP request in execute and keeps the body
 * and status for the getters. getQuery URL-encodes the parameters in insertion order; GET appends
 * them to the url and POST writes them as the body. Statuses of 400 and above are read from the
 * error stream rather than thrown, so callers must check getResponseCode themselves. Each execute
 * call overwrites response and responseCode.
 */
package com.seltera.tradepub.http;

import android.content.Context;

import com.seltera.tradepub.exception.TradePubInternalException;
import com.seltera.tradepub.exception.TradePubNetworkException;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 
 * RestClient sends one request to the TradePub server and keeps the answer's body and status code.
 */
public class RestClient {

	public enum RequestMethod {
		GET, POST
	}

	private String url;
	/**
	 * Parameters are held as a list of name/value pairs rather than a map, so one name may be
	 * added several times and the order is kept.
	 */
	private List<String[]> params = new ArrayList<String[]>();
	/**
	 * LinkedHashMap sends headers in insertion order; adding the same name again replaces its
	 * value.
	 */
	private Map<String, String> headers = new LinkedHashMap<String, String>();
	private String response;
	private int responseCode;

	public RestClient(Context context, String url) {
		this.url = url;
	}

	public void addParam(String name, String value) {
		params.add(new String[] { name, value });
	}

	public void addHeader(String name, String value) {
		headers.put(name, value);
	}

	public String getResponse() {
		return response;
	}

	public int getResponseCode() {
		return responseCode;
	}

	/**
	 * execute() sends the request. GET appends the params to the url's query, POST sends them as a
	 * form body. An answer other than 200 does not throw; its code is kept for getResponseCode().
	 * 
	 * @param method
	 *            GET or POST.
	 * @throws TradePubInternalException
	 *             when the url or the params can't be encoded.
	 * @throws TradePubNetworkException
	 *             when the server can't be reached or the answer can't be read.
	 */
	public void execute(RequestMethod method) throws TradePubInternalException, TradePubNetworkException {
		String query = getQuery();
		String target = url;
		if (method == RequestMethod.GET && query.length() > 0) {
			target = url + (url.contains("?") ? "&" : "?") + query;
		}
		HttpURLConnection connection = null;
		try {
			connection = (HttpURLConnection) new URL(target).openConnection();
			connection.setRequestMethod(method.name());
			for (Map.Entry<String, String> header : headers.entrySet()) {
				connection.setRequestProperty(header.getKey(), header.getValue());
			}
			if (method == RequestMethod.POST) {
				// setDoOutput must come before getOutputStream. The body is the same encoded query
				// string that GET would append, sent as UTF-8 bytes.
				connection.setDoOutput(true);
				OutputStream out = connection.getOutputStream();
				out.write(query.getBytes("UTF-8"));
				out.close();
			}
			responseCode = connection.getResponseCode();
			// For 400 and above, getInputStream throws, so the error stream is read instead. It
			// can be null when there is no body, which leaves response as "".
			InputStream in = responseCode < 400 ? connection.getInputStream() : connection.getErrorStream();
			response = in == null ? "" : read(in);
		} catch (MalformedURLException e) {
			// MalformedURLException is caught before IOException because it is a subclass. A bad
			// url counts as an internal error, not a network one.
			throw new TradePubInternalException(e.getMessage());
		} catch (IOException e) {
			// If the failure came before a status was read, responseCode still holds what the
			// previous execute left, or 0 on a fresh client.
			throw new TradePubNetworkException(responseCode, e.getMessage(), target);
		} finally {
			if (connection != null) {
				connection.disconnect();
			}
		}
	}

	/**
	 * Builds "name=value" pairs joined by '&', with both parts URL-encoded; a null value gives
	 * "name=" with nothing after it. Example: (a, "x y") and (b, null) give "a=x+y&b=". Java
	 * guarantees UTF-8, so the catch only satisfies the checked exception.
	 */
	private String getQuery() throws TradePubInternalException {
		StringBuilder query = new StringBuilder();
		try {
			for (String[] param : params) {
				if (query.length() > 0) {
					query.append('&');
				}
				query.append(URLEncoder.encode(param[0], "UTF-8")).append('=');
				if (param[1] != null) {
					query.append(URLEncoder.encode(param[1], "UTF-8"));
				}
			}
		} catch (UnsupportedEncodingException e) {
			throw new TradePubInternalException(e.getMessage());
		}
		return query.toString();
	}

	/**
	 * Reads the stream to its end in memory and decodes it as UTF-8, whatever charset the server
	 * declares. The stream is closed only when reading succeeds.
	 */
	private static String read(InputStream in) throws IOException {
		ByteArrayOutputStream body = new ByteArrayOutputStream();
		byte[] buffer = new byte[4096];
		int count;
		while ((count = in.read(buffer)) != -1) {
			body.write(buffer, 0, count);
		}
		in.close();
		return body.toString("UTF-8");
	}
}
