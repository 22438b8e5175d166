package com.obrator.payment.apple.constant;

public class ApplePaymentConstant {

	public static final String APPLE_IAP_VERIFY_SANDBOX_URL = "https://sandbox.itunes.apple.com/verifyReceipt";
	public static final String APPLE_IAP_VERIFY_PRODUCTION_URL = "https://buy.itunes.apple.com/verifyReceipt";

	// Possible value of environment. Only apply for production.
	public static final String ENVIRONMENT_PRODUCTION = "Production";
}
