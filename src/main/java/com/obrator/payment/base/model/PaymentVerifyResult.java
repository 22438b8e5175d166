/*
 * Collects one verification outcome for any of three stores: a logic code, the raw reply, the
 * parsed store reply, and a map from transaction id to product id. The store-specific setters add
 * the map entries. The aggregate getters check Google first, then Apple, then Huawei, so if more
 * than one reply is set, the earlier store decides.
 */
package com.obrator.payment.base.model;

import com.obrator.payment.apple.model.AppleIAPProduct;
import com.obrator.payment.apple.model.AppleVerifyResponse;
import com.obrator.payment.google.model.GoogleVerifyResponse;
import com.obrator.payment.huawei.model.HuaweiVerifyResponse;
import com.obrator.utils.TimeUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PaymentVerifyResult {

	private int logicCode;

	/**
	 * Keyed by transaction id; if an id repeats, the product id put last is kept.
	 */
	private Map<String, String> transactions = new HashMap<>();

	private GoogleVerifyResponse googleVerifyResponse;
	private AppleVerifyResponse appleVerifyResponse;
	private HuaweiVerifyResponse huaweiVerifyResponse;

	private String originalData;

	public PaymentVerifyResult() {
	}

	public int getLogicCode() {
		return this.logicCode;
	}

	public Map<String, String> getTransactions() {
		return this.transactions;
	}

	public GoogleVerifyResponse getGoogleVerifyResponse() {
		return this.googleVerifyResponse;
	}

	public AppleVerifyResponse getAppleVerifyResponse() {
		return this.appleVerifyResponse;
	}

	public HuaweiVerifyResponse getHuaweiVerifyResponse() {
		return this.huaweiVerifyResponse;
	}

	/**
	 * Huawei is not consulted here; with no Google or Apple reply, the current time is returned.
	 */
	public long getPurchaseTimeMillis() {
		if (this.googleVerifyResponse != null) {
			return this.googleVerifyResponse.getPurchaseTimeMillis();
		}

		if (this.appleVerifyResponse != null) {
			return this.appleVerifyResponse.getPurchaseTimeMillis();
		}

		return TimeUtils.getCurrentTimeInMilisecond();
	}

	public boolean isTest() {
		if (this.googleVerifyResponse != null) {
			return this.googleVerifyResponse.isTest();
		}

		if (this.appleVerifyResponse != null) {
			return this.appleVerifyResponse.isTest();
		}

		if (this.huaweiVerifyResponse != null) {
			return this.huaweiVerifyResponse.isTest();
		}

		// With no reply set, the purchase counts as live, not test.
		return false;
	}

	public String getOriginalData() {
		return this.originalData;
	}

	/**
	 * Returns this, so a caller can set the code and return in one statement.
	 */
	public PaymentVerifyResult withCode(int logicCode) {
		this.logicCode = logicCode;
		return this;
	}

	public void setGoogleVerifyResponse(GoogleVerifyResponse response, String productId) {
		this.googleVerifyResponse = response;
		this.transactions.put(response.getTransactionId(), productId);
	}

	/**
	 * Records each in-app product under its original transaction id, so several purchases on one
	 * receipt each get an entry, while products that share an original id collapse into one.
	 */
	public void setAppleVerifyResponse(AppleVerifyResponse response) {
		this.appleVerifyResponse = response;

		List<AppleIAPProduct> products = response.getReceipt().getProducts();
		for (AppleIAPProduct product : products) {
			this.transactions.put(product.getOriginalTransactionId(), product.getProductId());
		}
	}

	public void setHuaweiVerifyResponse(HuaweiVerifyResponse huaweiVerifyResponse) {
		this.huaweiVerifyResponse = huaweiVerifyResponse;
		// Huawei entries are keyed by the CP order id rather than by a transaction id.
		this.transactions.put(huaweiVerifyResponse.getCpOrderId(), huaweiVerifyResponse.getProductId());
	}

	public void setOriginalData(String originalData) {
		this.originalData = originalData;
	}
}
