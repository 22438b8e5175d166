/*
 * Models Apple's verification reply and derives the two answers the service needs: whether the
 * check passed and whether the purchase came from a non-production environment.
 */
package com.obrator.payment.apple.model;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.obrator.payment.apple.constant.ApplePaymentConstant;
import com.obrator.payment.apple.constant.ApplePaymentTag;
import com.obrator.utils.StringUtils;

public class AppleVerifyResponse {

	@JsonProperty(ApplePaymentTag.RECEIPT_TAG)
	private AppleReceipt receipt;

	@JsonProperty(ApplePaymentTag.STATUS_TAG)
	private int status;

	@JsonProperty(ApplePaymentTag.ENVIRONMENT_TAG)
	private String environment;

	public AppleReceipt getReceipt() {
		return receipt;
	}

	/**
	 * Uses the receipt creation time as the purchase time; this throws NullPointerException when
	 * the reply had no receipt.
	 */
	public long getPurchaseTimeMillis() {
		return receipt.getReceiptCreationTimeMillis();
	}

	public int getStatus() {
		return status;
	}

	public String getEnvironment() {
		return environment;
	}

	/**
	 * A missing or empty environment counts as test. Only a case-insensitive match with Production
	 * counts as live, so "production" returns false.
	 */
	public boolean isTest() {
		if (StringUtils.isNullOrEmpty(environment)) {
			return true;
		}

		return !environment.equalsIgnoreCase(ApplePaymentConstant.ENVIRONMENT_PRODUCTION);
	}

	/**
	 * Success needs status 0, a receipt, and at least one in-app product.
	 */
	public boolean isSuccess() {
		if (status != 0) {
			return false;
		}

		if (receipt == null) {
			return false;
		}

		if (receipt.getProducts().isEmpty()) {
			return false;
		}

		return true;
	}

}
