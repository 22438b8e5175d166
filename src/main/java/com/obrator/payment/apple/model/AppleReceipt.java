/*
 * Holds the receipt object of Apple's verification reply, filled by Jackson from the keys in
 * ApplePaymentTag. It has getters only, so every value comes from deserialization. Its in-app
 * product list is what the verify service searches for the requested product and what
 * PaymentVerifyResult turns into transaction entries.
 */
package com.obrator.payment.apple.model;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.obrator.payment.apple.constant.ApplePaymentTag;

import java.util.ArrayList;
import java.util.List;

public class AppleReceipt {

	@JsonProperty(ApplePaymentTag.BUNDLE_ID_TAG)
	private String bundleId;

	@JsonProperty(ApplePaymentTag.RECEIPT_TYPE_TAG)
	private String receiptType;

	@JsonProperty(ApplePaymentTag.APPLICATION_VERSION_TAG)
	private String applicationVersion;

	@JsonProperty(ApplePaymentTag.ORIGINAL_APPLICATION_VERSION_TAG)
	private String originalApplicationVersion;

	/**
	 * If a millisecond key is missing from the reply, these primitives stay at 0 rather than null.
	 */
	@JsonProperty(ApplePaymentTag.RECEIPT_CREATION_TIME_MILLIS_TAG)
	private long receiptCreationTimeMillis;

	@JsonProperty(ApplePaymentTag.REQUEST_TIME_MILLIS_TAG)
	private long requestTimeMillis;

	@JsonProperty(ApplePaymentTag.ORIGINAL_PURCHASE_TIME_MILLIS_TAG)
	private long originalPurchaseTimeMillis;

	/**
	 * Starts empty, so a reply without the in_app key gives an empty list, which isSuccess treats
	 * as failure.
	 */
	@JsonProperty(ApplePaymentTag.IAP_PRODUCT_TAG)
	private List<AppleIAPProduct> products = new ArrayList<>();

	public String getBundleId() {
		return bundleId;
	}

	public String getReceiptType() {
		return receiptType;
	}

	public String getApplicationVersion() {
		return applicationVersion;
	}

	public String getOriginalApplicationVersion() {
		return originalApplicationVersion;
	}

	public long getReceiptCreationTimeMillis() {
		return receiptCreationTimeMillis;
	}

	/**
	 * Current time request from server.
	 */
	public long getRequestTimeMillis() {
		return requestTimeMillis;
	}

	public long getOriginalPurchaseTimeMillis() {
		return originalPurchaseTimeMillis;
	}

	public List<AppleIAPProduct> getProducts() {
		return products;
	}

}
