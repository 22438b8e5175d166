/*
 * Checks an Apple in-app receipt against an expected bundle and product and reports the outcome as
 * a code on a PaymentVerifyResult. The public method posts the receipt to the production endpoint
 * first and, if that fails, to the sandbox. Both attempts write into the same result object: the
 * raw reply always, and the parsed reply only on success. The final code then comes from the
 * bundle id and product list of the stored receipt. init fills the shared header map with the JSON
 * content type that every post sends.
 */
package com.obrator.payment.apple.service;

import com.obrator.bean.annotation.BeanComponent;
import com.obrator.bean.annotation.BeanField;
import com.obrator.bean.annotation.BeanMethod;
import com.obrator.core.message.http.HttpResponse;
import com.obrator.core.utils.http.HttpRequestHelper;
import com.obrator.payment.apple.constant.ApplePaymentConstant;
import com.obrator.payment.apple.constant.ApplePaymentTag;
import com.obrator.payment.apple.model.AppleIAPProduct;
import com.obrator.payment.apple.model.AppleVerifyResponse;
import com.obrator.payment.base.model.PaymentVerifyResult;
import com.obrator.support.JsonService;
import com.obrator.utils.StringUtils;

import java.net.HttpURLConnection;
import java.util.HashMap;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@BeanComponent
public class ApplePaymentVerifyService {

	private final Logger logger = LoggerFactory.getLogger(getClass());

	@BeanField
	private JsonService jsonService;

	private Map<String, String> headers = new HashMap<>();

	public ApplePaymentVerifyService(JsonService jsonService) {
		this.jsonService = jsonService;
	}

	@BeanMethod
	protected void init() {
		this.headers = new HashMap<>();
		this.headers.put("Content-Type", "application/json");
	}

	public PaymentVerifyResult verifyPayment(String bundleId, String productId, String receipt) {
		PaymentVerifyResult result = new PaymentVerifyResult();

		// If any argument is missing, the result gets code 5 and Apple is never contacted.
		if (StringUtils.isNullOrEmpty(bundleId) || StringUtils.isNullOrEmpty(productId)
				|| StringUtils.isNullOrEmpty(receipt)) {
			return result.withCode(5);
		}

		int validateCode = verifyPayment(receipt, false, result);

		// Production failed: retry against sandbox, report the production code if that fails too
		if (validateCode != 0) {
			// Example: production answers non-200, giving 1; the sandbox call then throws, giving
			// 2; the result carries 1.
			if (verifyPayment(receipt, true, result) != 0) {
				return result.withCode(validateCode);
			}
		}

		// Reached only after one attempt returned 0, so the parsed reply and its receipt are set.
		// originalData holds the last reply, which is the sandbox one if production failed.
		if (!bundleId.equals(result.getAppleVerifyResponse().getReceipt().getBundleId())) {
			return result.withCode(1);
		}

		// The requested product must appear among the receipt's in-app entries, or the code is 1.
		if (!containsProduct(result.getAppleVerifyResponse(), productId)) {
			return result.withCode(1);
		}

		return result.withCode(0);

	}

	/**
	 * Linear scan by product id. productId is non-empty here, so it is used as the receiver of
	 * equals.
	 */
	private boolean containsProduct(AppleVerifyResponse verifyResponse, String productId) {
		for (AppleIAPProduct product : verifyResponse.getReceipt().getProducts()) {
			if (productId.equals(product.getProductId())) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Returns 0 for a parsed reply that isSuccess accepts, 1 for a non-200 status or a rejected
	 * reply, and 2 for any exception, including network and parse errors. The raw body is stored
	 * before the status check, so each call overwrites what an earlier call stored.
	 */
	protected int verifyPayment(String receipt, boolean isSandbox, PaymentVerifyResult result) {
		try {
			String url = getPaymentVerifyUrl(isSandbox);
			String requestBody = getPaymentRequestBody(receipt);

			HttpResponse response = HttpRequestHelper.post(url, this.headers, requestBody);
			logger.trace("Http code: {}, Data: {}", response.getHttpCode(), response.getData());

			result.setOriginalData(response.getData());
			if (response.getHttpCode() != HttpURLConnection.HTTP_OK) {
				return 1;
			}

			AppleVerifyResponse verifyResponse = this.jsonService.readValue(response.getData(),
					AppleVerifyResponse.class);
			if (!verifyResponse.isSuccess()) {
				return 1;
			}

			result.setAppleVerifyResponse(verifyResponse);
			return 0;
		} catch (Exception e) {
			logger.error(e.getMessage(), e);
			return 2;
		}
	}

	protected String getPaymentVerifyUrl(boolean isSandbox) {
		String url;
		if (isSandbox) {
			url = ApplePaymentConstant.APPLE_IAP_VERIFY_SANDBOX_URL;
		} else {
			url = ApplePaymentConstant.APPLE_IAP_VERIFY_PRODUCTION_URL;
		}
		logger.trace("Url: {}", url);
		return url;
	}

	/**
	 * Builds a one-key JSON object with the receipt under receipt-data.
	 */
	protected String getPaymentRequestBody(String receipt) throws Exception {
		Map<String, String> data = new HashMap<>();
		data.put(ApplePaymentTag.APPLE_IAP_RECEIPT_TAG, receipt);

		String body = this.jsonService.writeValueAsString(data);
		logger.trace("Request body: {}", body);
		return body;
	}

}
