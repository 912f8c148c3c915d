/*
 * Builds request URLs from a base URL and a path, and sends GET or form-encoded POST requests
 * through HttpUtils, returning the response body as a string. The path starts empty, so requests
 * go to the base URL as given unless the path is changed.
 */
package com.uc.appstore.api;

import com.uc.appstore.utils.HttpUtils;

import java.io.IOException;

public final class ApiRequest {
	private boolean enabled;
	private String format;
    private String path;
    private String baseUrl;

    public ApiRequest(String url) {
    	this.baseUrl = url;
    	enabled = true;
		path = "";
		format = "json";
	}
    
	public final String buildDefaultUrl() {
		RequestParams rp = new RequestParams();
		rp.put("source", "client");
		// The path is joined to the base URL with no separator added, then the single
		// source=client pair is appended as query parameters.
		return HttpUtils.appendParams(baseUrl + path, rp.params);
	}

	/**
	 * GETs buildDefaultUrl() and returns the response body.
	 */
	public final String fetch() throws IOException {
		return HttpUtils.get(buildDefaultUrl());
	}

	public final String postParams(RequestParams request) throws IOException {
		// If encoding yields null, an empty body is posted instead of failing.
		String params = HttpUtils.encode(request.params, "UTF-8");
		return HttpUtils.post(baseUrl + path, "application/x-www-form-urlencoded;charset=UTF-8",
				(params != null) ? params.getBytes("UTF-8") : new byte[0]);
	}

	public final String postRaw(RequestParams request) throws IOException {
		String params = HttpUtils.encode(request.entries, "UTF-8");
		return HttpUtils.post(baseUrl + path, "application/x-www-form-urlencoded;charset=UTF-8",
				(params != null) ? params.getBytes("UTF-8") : new byte[0]);
	}
}
