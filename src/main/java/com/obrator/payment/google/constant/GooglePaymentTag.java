/*
 * Names the keys used with Google's OAuth token endpoint and purchase services: the token request
 * and reply fields, the Content-Type header, the fields of a product purchase, and the voided
 * purchase list with its paging keys.
 */
package com.obrator.payment.google.constant;

public class GooglePaymentTag {

	/**
	 * Form keys of an OAuth refresh-token request; grant_type takes REFRESH_TOKEN_GRANT_TYPE.
	 */
	public static final String GRANT_TYPE_TAG = "grant_type";
	public static final String CLIENT_ID_TAG = "client_id";
	public static final String CLIENT_SECRET_TAG = "client_secret";

	/**
	 * Keys of the token reply; under OAuth, expires_in is a lifetime in seconds.
	 */
	public static final String REFRESH_TOKEN_TAG = "refresh_token";
	public static final String ACCESS_TOKEN_TAG = "access_token";
	public static final String EXPIRE_DURATION_TAG = "expires_in";
	public static final String SCOPE_TAG = "scope";
	public static final String TOKEN_TYPE_TAG = "token_type";

	/**
	 * An HTTP header name, not a JSON key.
	 */
	public static final String CONTENT_TYPE_TAG = "Content-Type";

	/**
	 * These purchase keys are camelCase, unlike the snake_case OAuth keys above.
	 */
	public static final String ORDER_ID_TAG = "orderId";
	public static final String PURCHASE_STATE_TAG = "purchaseState";
	public static final String PURCHASE_TIME_MILLIS_TAG = "purchaseTimeMillis";
	public static final String CONSUMPTION_STATE_TAG = "consumptionState";
	public static final String PURCHASE_TYPE_TAG = "purchaseType";
	public static final String ACKNOWLEDGEMENT_STATE_TAG = "acknowledgementState";

	public static final String VOIDED_TIME_MILLIS_TAG = "voidedTimeMillis";
	public static final String VOIDED_SOURCE_TAG = "voidedSource";
	public static final String VOIDED_REASON_TAG = "voidedReason";
	public static final String VOIDED_PURCHASES_TAG = "voidedPurchases";
	/**
	 * In Google's paged replies, nextPageToken sits inside the tokenPagination object.
	 */
	public static final String VOIDED_TOKEN_PAGINATION_TAG = "tokenPagination";
	public static final String VOIDED_NEXT_PAGE_TOKEN_TAG = "nextPageToken";

}
