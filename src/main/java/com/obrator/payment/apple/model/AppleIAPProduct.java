/*
 * Holds two values Jackson reads from the JSON keys named by ApplePaymentTag; with no setters, it
 * fills the private fields through the annotations.
 */
package com.obrator.payment.apple.model;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.obrator.payment.apple.constant.ApplePaymentTag;

public class AppleIAPProduct {

	@JsonProperty(ApplePaymentTag.PRODUCT_ID_TAG)
	private String productId;

	@JsonProperty(ApplePaymentTag.ORIGINAL_TRANSACTION_ID_TAG)
	private String originalTransactionId;

	public String getProductId() {
		return productId;
	}

	public String getOriginalTransactionId() {
		return originalTransactionId;
	}

}
