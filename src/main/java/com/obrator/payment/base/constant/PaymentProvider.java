/*
 * Numbers the payment platforms, each value equal to its declaration position.
 */
package com.obrator.payment.base.constant;

public enum PaymentProvider {

	WINDOWS(0),
	IOS(1),
	ANDROID(2),
	HUAWEI(3);

	private final int value;

	PaymentProvider(int value) {
		this.value = value;
	}

	public int getValue() {
		return this.value;
	}

	/**
	 * Indexes values() directly, so an int outside 0..3 throws ArrayIndexOutOfBoundsException.
	 */
	public static PaymentProvider toProvider(int provider) {
		return values()[provider];
	}

}
