/*
 * Immutable pair of an HTTP status code and the response body as text.
 */
package com.obrator.core.message.http;

public class HttpResponse {

	private final int httpCode;
	private final String data;

	public HttpResponse(int httpCode, String data) {
		this.httpCode = httpCode;
		this.data = data;
	}

	public int getHttpCode() {
		return this.httpCode;
	}

	public String getData() {
		return this.data;
	}
}
