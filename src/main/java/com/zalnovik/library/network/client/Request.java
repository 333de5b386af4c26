/*
 * Carries one prepared HTTP call from NetMethod.toRequest to the HTTP client: full URL, base URL,
 * verb, both body encodings, the response class and headers.
 */
package com.zalnovik.library.network.client;

import android.text.TextUtils;

import java.util.Map;

public class Request {
	private String rootUrl;			// 接口请求的 URL

	private String url;                 // 请求路径
	private String method;              // 请求方式
	private String postBody;            // 请求体
	private Class respClazz;
	/**
	 * Form fields URL-encoded as UTF-8, whereas postBody holds the same fields as JSON.
	 */
	private String postBodyBySign;
	private Map<String, String> headers;    // 请求头

	public static final String GET = "GET";
	public static final String POST = "POST";

	public Request(String url, String rootUrl, String method, String postBody, String postBodyBySign, Class respClazz,
			Map<String, String> headers) {
		this.url = url;
		this.rootUrl = rootUrl;
		this.method = method;
		this.postBody = postBody;
		this.postBodyBySign = postBodyBySign;
		this.respClazz = respClazz;
		this.headers = headers;
	}

	public Map<String, String> getHeaders() {
		return headers;
	}

	public String getMethod() {
		return method;
	}

	/** 请求路径的相对路径
	 * @return path
	 */
	public String getPathQs() {
		// Removes every "/api/v1/" from the base URL, then removes that text from url and returns
		// what remains. E.g. base "H/api/v1/" and url "H/api/v1/user?id=3" give temp "H" and path
		// "/api/v1/user?id=3". Returns an empty string when either is empty or nothing remains.
		if (TextUtils.isEmpty(rootUrl) || TextUtils.isEmpty(url)) {
			return "";
		}
		String temp = rootUrl.replace("/api/v1/", "");
		String path = url.replace(temp, "");
		if (!TextUtils.isEmpty(path)) {
			return path;
		}
		return "";
	}

	public String getPostBody() {
		return postBody;
	}

	public String getPostBodyBySign() {
		return postBodyBySign;
	}

	public Class getRespClazz() {
		return respClazz;
	}

	public String getUrl() {
		return url;
	}

	public void setMethod(String method) {
		this.method = method;
	}

	public void setPostBody(String postBody) {
		this.postBody = postBody;
	}

	public void setRespClazz(Class respClazz) {
		this.respClazz = respClazz;
	}

	public void setUrl(String url) {
		this.url = url;
	}
}
