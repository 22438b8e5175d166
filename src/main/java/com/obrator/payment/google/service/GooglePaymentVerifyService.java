/*
 * Checks one in-app product purchase by sending a GET to the Android Publisher products endpoint,
 * with the access token in the query string. verifyPayment validates its inputs, builds the URL,
 * and parses a 200 reply into GoogleVerifyResponse. It maps every outcome onto a
 * PaymentVerifyResult code. The headers map is built once in init and reused by every call.
 */
package com.obrator.payment.google.service;

import com.obrator.bean.annotation.BeanComponent;
import com.obrator.bean.annotation.BeanField;
import com.obrator.bean.annotation.BeanMethod;
import com.obrator.core.message.http.HttpResponse;
import com.obrator.core.utils.http.HttpRequestHelper;
import com.obrator.payment.base.model.PaymentVerifyResult;
import com.obrator.payment.google.model.GoogleVerifyResponse;
import com.obrator.support.JsonService;
import com.obrator.utils.StringUtils;

import java.net.HttpURLConnection;
import java.util.HashMap;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@BeanComponent
public class GooglePaymentVerifyService {

	private final Logger logger = LoggerFactory.getLogger(getClass());

	@BeanField
	private JsonService jsonService;

	private Map<String, String> headers = new HashMap<>();

	/**
	 * Replaces the map rather than adding to the field's initial map, so a repeated init still
	 * leaves a single Content-Type entry.
	 */
	@BeanMethod
	protected void init() {
		this.headers = new HashMap<>();
		headers.put("Content-Type", "application/json");
	}

	/**
	 * Returns 5 if any argument is null or empty, 1 for a non-200 reply or a purchaseState other
	 * than 0, 2 for any exception, and 0 once the parsed response is attached.
	 */
	public PaymentVerifyResult verifyPayment(String androidPackageName, String productId, String purchaseToken,
			String accessToken) {
		PaymentVerifyResult result = new PaymentVerifyResult();
		if (StringUtils.isNullOrEmpty(androidPackageName) || StringUtils.isNullOrEmpty(productId))
			return result.withCode(5);
		if (StringUtils.isNullOrEmpty(purchaseToken) || StringUtils.isNullOrEmpty(accessToken))
			return result.withCode(5);

		try {
			String url = getPaymentVerifyUrl(androidPackageName, productId, purchaseToken, accessToken);
			HttpResponse response = HttpRequestHelper.get(url, headers);

			logger.trace("Http code: {}, Data: {}", response.getHttpCode(), response.getData());

			// Stored before the status check, so the raw body is kept on the result even when the
			// code is 1.
			result.setOriginalData(response.getData());

			if (response.getHttpCode() != HttpURLConnection.HTTP_OK)
				return result.withCode(1);

			GoogleVerifyResponse verifyResponse = jsonService.readValue(response.getData(), GoogleVerifyResponse.class);
			if (!verifyResponse.isSuccess())
				return result.withCode(1);

			// Only reached when isSuccess holds; it passes the caller's productId along with the
			// parsed response.
			result.setGoogleVerifyResponse(verifyResponse, productId);
		} catch (Exception e) {
			logger.error(e.getMessage(), e);
			return result.withCode(2);
		}

		return result.withCode(0);
	}

	/**
	 * Puts the four values into the path and the query as given; the trace log swaps the token for
	 * *** so it is not written out.
	 */
	protected String getPaymentVerifyUrl(String androidPackageName, String productId, String purchaseToken,
			String accessToken) {
		String url = String.format(
				"https://www.googleapis.com/androidpublisher/v3/applications/%s/purchases/products/%s/tokens/%s?access_token=%s",
				androidPackageName, productId, purchaseToken, accessToken);
		logger.trace("Url: {}", url.replace("access_token=" + accessToken, "access_token=***"));
		return url;
	}

}
