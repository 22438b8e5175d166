/*
 * Sends blocking HTTP requests through HttpURLConnection and returns the status with the body as
 * UTF-8 text. Both get and the header post go straight to send. The form post builds an urlencoded
 * body and hands it to the header post with its content type.
 */
package com.obrator.core.utils.http;

import com.obrator.core.message.http.HttpResponse;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.stream.Collectors;

public class HttpRequestHelper {

	public static HttpResponse get(String url, Map<String, String> headers) throws IOException {
		return send("GET", url, headers, null);
	}

	public static HttpResponse post(String url, Map<String, String> headers, String body) throws IOException {
		return send("POST", url, headers, body);
	}

	/**
	 * Posts the form as an application/x-www-form-urlencoded body, each name and value URL-encoded.
	 */
	public static HttpResponse post(String url, Map<String, String> formData) throws IOException {
		// Pairs join with & in the map's iteration order; e.g. orderId = order &=2 becomes
		// orderId=order+%26%3D2.
		String body = formData.entrySet().stream()
				.map(entry -> encode(entry.getKey()) + "=" + encode(entry.getValue()))
				.collect(Collectors.joining("&"));
		return post(url, Map.of("Content-Type", "application/x-www-form-urlencoded"), body);
	}

	/**
	 * A reply of any status comes back with its code and body; only a failure to connect or to read is
	 * thrown.
	 */
	private static HttpResponse send(String method, String url, Map<String, String> headers, String body)
			throws IOException {
		HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
		connection.setRequestMethod(method);
		// Headers go in before getOutputStream, which opens the connection; later
		// setRequestProperty calls throw.
		headers.forEach(connection::setRequestProperty);
		if (body != null) {
			connection.setDoOutput(true);
			try (OutputStream out = connection.getOutputStream()) {
				out.write(body.getBytes(StandardCharsets.UTF_8));
			}
		}

		int httpCode = connection.getResponseCode();
		// The hundreds digit picks the stream: 204 / 100 is 2, the normal stream; 404 / 100 is 4,
		// the error stream, which may be null.
		InputStream in = httpCode / 100 == 2 ? connection.getInputStream() : connection.getErrorStream();
		if (in == null) {
			return new HttpResponse(httpCode, "");
		}
		try (in) {
			return new HttpResponse(httpCode, new String(in.readAllBytes(), StandardCharsets.UTF_8));
		}
	}

	private static String encode(String value) {
		return URLEncoder.encode(value, StandardCharsets.UTF_8);
	}
}
