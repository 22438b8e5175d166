package com.obrator.payment.google.constant;

public class GooglePaymentConstant {

	/**
	 * The verify and voided URLs are String.format templates whose %s slots fill in the order
	 * given in their docs; the access token travels in the query string.
	 */
	public static final String GOOGLE_IAP_REFRESH_TOKEN_URL = "https://accounts.google.com/o/oauth2/token";

	/**
	 * Format: {0: packageName, 1: inAppProductId, 2: iapToken, 3: accessToken}
	 */
	public static final String GOOGLE_IAP_VERIFY_URL = "https://www.googleapis.com/androidpublisher/v3/applications"
			+ "/%s/purchases/products/%s/tokens/%s?access_token=%s";

	/**
	 * Format: {0: packageName, 1: accessToken}
	 */
	public static final String GOOGLE_IAP_VOIDED_PURCHASE_URL = "https://www.googleapis.com/androidpublisher/v3"
			+ "/applications/%s/purchases/voidedpurchases?access_token=%s";

	/**
	 * Grant type sent to the token URL to exchange a refresh token for an access token.
	 */
	public static final String REFRESH_TOKEN_GRANT_TYPE = "refresh_token";

	public static final String CONTENT_TYPE_JSON = "application/json";

	// @formatter:off
	public static final int PURCHASE_TYPE_TEST = 0;			// Test (ie. Purchased from a license tester account).
	public static final int PURCHASE_TYPE_PROMO = 1;		// Promo (ie. Purchased using an enterprise promo code).
	public static final int PURCHASE_TYPE_REWARDED = 2;		// Reward (ie. Purchased following the redemption of an offer).
	/**
	 * Kept apart from 0 to 2 so it cannot collide with the listed purchase types.
	 */
	public static final int PURCHASE_TYPE_NORMAL = 100;

}
