package com.uc.appstore.utils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;

/**
 * HTTP helpers for ApiRequest: form encoding, GET and POST. Bodies are read as UTF-8 text.
 * Connections take the default proxy selection, so http.proxyHost/http.proxyPort apply.
 */
public final class HttpUtils {

	/**
	 * Adds the encoded params to url, after "&" when url already has a query.
	 */
	public static String appendParams(String url, Map params) {
		String query = encode(params, "UTF-8");
		if (query == null) {
			return url;
		}
		return url + (url.indexOf('?') < 0 ? "?" : "&") + query;
	}

	/**
	 * k=v&k=v in the map's order; null when there is nothing to encode.
	 */
	public static String encode(Map params, String charset) {
		StringBuilder sb = new StringBuilder();
		for (Object o : params.entrySet()) {
			Map.Entry entry = (Map.Entry) o;
			if (sb.length() > 0) {
				sb.append('&');
			}
			sb.append(URLEncoder.encode(String.valueOf(entry.getKey()), Charset.forName(charset))).append('=')
					.append(URLEncoder.encode(String.valueOf(entry.getValue()), Charset.forName(charset)));
		}
		return sb.length() > 0 ? sb.toString() : null;
	}

	/**
	 * The same for a list of maps, in list order.
	 */
	public static String encode(List entries, String charset) {
		StringBuilder sb = new StringBuilder();
		for (Object map : entries) {
			String part = encode((Map) map, charset);
			if (part != null) {
				sb.append(sb.length() > 0 ? "&" : "").append(part);
			}
		}
		return sb.length() > 0 ? sb.toString() : null;
	}

	/**
	 * Spaces and non-ASCII characters in the path are sent percent-encoded, as the phone's HTTP stack
	 * does; escapes already in the path are kept.
	 */
	public static String get(String url) throws IOException {
		URL u = new URL(url);
		StringBuilder path = new StringBuilder();
		for (byte b : u.getPath().getBytes(StandardCharsets.UTF_8)) {
			path.append(b > ' ' && b < 127 ? String.valueOf((char) b) : String.format("%%%02X", b & 0xff));
		}
		u = new URL(u.getProtocol() + "://" + u.getAuthority() + path + (u.getQuery() != null ? "?" + u.getQuery() : ""));
		return read((HttpURLConnection) u.openConnection());
	}

	public static String post(String url, String contentType, byte[] body) throws IOException {
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		conn.setRequestMethod("POST");
		conn.setDoOutput(true);
		conn.setRequestProperty("Content-Type", contentType);
		OutputStream out = conn.getOutputStream();
		out.write(body);
		out.close();
		return read(conn);
	}

	private static String read(HttpURLConnection conn) throws IOException {
		try {
			InputStream in = conn.getInputStream();
			ByteArrayOutputStream body = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			int n;
			while ((n = in.read(buffer)) != -1) {
				body.write(buffer, 0, n);
			}
			in.close();
			return body.toString("UTF-8");
		} finally {
			conn.disconnect();
		}
	}
}
