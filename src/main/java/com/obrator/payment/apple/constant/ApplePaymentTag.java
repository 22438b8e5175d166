/*
 * Names the JSON keys exchanged with Apple's receipt check: the keys of the request body, the
 * top-level keys of the reply, and the keys inside its receipt object, which the model classes
 * bind to fields through Jackson annotations.
 */
package com.obrator.payment.apple.constant;

public class ApplePaymentTag {

	/**
	 * Request-side keys; getPaymentRequestBody puts the receipt string under receipt-data.
	 */
	public static final String APPLE_IAP_RECEIPT_TAG = "receipt-data";
	public static final String APPLE_IAP_PASSWORD_TAG = "password";

	/**
	 * Top-level keys of the verification reply, bound to AppleVerifyResponse fields.
	 */
	public static final String RECEIPT_TAG = "receipt";
	public static final String STATUS_TAG = "status";
	public static final String ENVIRONMENT_TAG = "environment";

	public static final String APPLICATION_VERSION_TAG = "application_version";
	public static final String ORIGINAL_APPLICATION_VERSION_TAG = "original_application_version";
	public static final String BUNDLE_ID_TAG = "bundle_id";
	public static final String RECEIPT_TYPE_TAG = "receipt_type";
	/**
	 * Key of the receipt's in-app purchase array, bound to AppleReceipt's product list.
	 */
	public static final String IAP_PRODUCT_TAG = "in_app";

	/**
	 * Keys ending in _ms carry epoch milliseconds and bind to long fields.
	 */
	public static final String RECEIPT_CREATION_TIME_MILLIS_TAG = "receipt_creation_date_ms";
	public static final String REQUEST_TIME_MILLIS_TAG = "request_date_ms";
	public static final String PRODUCT_ID_TAG = "product_id";
	public static final String TRANSACTION_ID_TAG = "transaction_id";
	public static final String ORIGINAL_TRANSACTION_ID_TAG = "original_transaction_id";
	public static final String PURCHASE_TIME_MILLIS_TAG = "purchase_date_ms";
	public static final String ORIGINAL_PURCHASE_TIME_MILLIS_TAG = "original_purchase_date_ms";

	public static final String TRIAL_PERIOD_TAG = "is_trial_period";
}
