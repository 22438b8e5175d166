/*
 * Trades a client id, secret and refresh token for a new access token by posting a form to the
 * OAuth token URL. requestRefreshAccessToken does the HTTP call and parsing and never throws,
 * turning every failure into code 1. refreshAccessToken wraps it and stores each token it gets in
 * a concurrent map keyed by refresh token. init empties that map when the bean starts, and
 * clearAccessToken can empty it at any time.
 */
package com.obrator.payment.google.service;

import com.obrator.bean.annotation.BeanComponent;
import com.obrator.bean.annotation.BeanField;
import com.obrator.bean.annotation.BeanMethod;
import com.obrator.core.message.http.HttpResponse;
import com.obrator.core.utils.http.HttpRequestHelper;
import com.obrator.payment.google.model.accessToken.GoogleAccessToken;
import com.obrator.payment.google.model.accessToken.GoogleRefreshTokenResult;
import com.obrator.support.JsonService;

import java.net.HttpURLConnection;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@BeanComponent
public class GoogleAccessTokenService {

	private final Logger logger = LoggerFactory.getLogger(getClass());

	@BeanField
	private JsonService jsonService;

	/**
	 * Concurrent so refreshes from several threads can write at once; a later refresh with the
	 * same refresh token replaces the earlier entry.
	 */
	private Map<String, GoogleAccessToken> accessTokenMap = new ConcurrentHashMap<>();

	@BeanMethod
	protected void init() {
		clearAccessToken();
	}

	public void clearAccessToken() {
		this.accessTokenMap.clear();
	}

	/**
	 * Stores the token only when the code is 0; on failure any token stored earlier for the same
	 * refresh token stays in the map.
	 */
	public GoogleRefreshTokenResult refreshAccessToken(String clientId, String clientSecret, String refreshToken) {
		GoogleRefreshTokenResult result = requestRefreshAccessToken(clientId, clientSecret, refreshToken);
		if (result.getLogicCode() == 0) {
			this.accessTokenMap.put(refreshToken, result.getGoogleAccessToken());
		}
		return result;
	}

	/**
	 * Returns code 1 for a non-200 reply or for any exception from the post or the JSON parse;
	 * only a 200 reply whose body parses reaches code 0, with the token attached.
	 */
	protected GoogleRefreshTokenResult requestRefreshAccessToken(String clientId, String clientSecret,
			String refreshToken) {
		GoogleRefreshTokenResult result = new GoogleRefreshTokenResult();
		try {
			String url = "https://accounts.google.com/o/oauth2/token";
			logger.trace("Url: {}", url);

			Map<String, String> formData = getRefreshTokenRequestForm(clientId, clientSecret, refreshToken);
			// only the field names are logged, the form carries the client secret and refresh token
			logger.trace("Request form: {}", jsonService.writeValueAsString(formData.keySet()));

			HttpResponse response = HttpRequestHelper.post(url, formData);
			logger.trace("Http code: {}", response.getHttpCode());
			logger.trace("Data: {}", response.getData());
			if (response.getHttpCode() != HttpURLConnection.HTTP_OK)
				return result.withCode(1);

			GoogleAccessToken accessToken = jsonService.readValue(response.getData(), GoogleAccessToken.class);
			result.setGoogleAccessToken(accessToken);
		} catch (Exception e) {
			logger.error(e.getMessage(), e);
			return result.withCode(1);
		}

		return result.withCode(0);
	}

	/**
	 * Builds a fresh map on each call holding the four fields of the OAuth refresh_token grant; a
	 * null argument goes in as a null value, since HashMap allows it.
	 */
	protected Map<String, String> getRefreshTokenRequestForm(String clientId, String clientSecret,
			String refreshToken) {
		Map<String, String> formData = new HashMap<>();
		formData.put("grant_type", "refresh_token");
		formData.put("client_id", clientId);
		formData.put("client_secret", clientSecret);
		formData.put("refresh_token", refreshToken);
		return formData;
	}

}
