/*
 * Holds the purchase-check JSON, read by Jackson into fields, with the "orderId" value landing in
 * transactionId. GooglePaymentVerifyService reads this response and rejects the purchase unless
 * isSuccess holds.
 */
package com.obrator.payment.google.model;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.obrator.payment.google.constant.GooglePaymentConstant;

public class GoogleVerifyResponse {

    @JsonProperty("orderId")
    private String transactionId;

    @JsonProperty("purchaseState")
    private int purchaseState;

    @JsonProperty("purchaseTimeMillis")
    private long purchaseTimeMillis;

    @JsonProperty("consumptionState")
    private int consumptionState;

    @JsonProperty("acknowledgementState")
    private int acknowledgementState;

    /**
     * Starts as PURCHASE_TYPE_NORMAL, so a response with no purchaseType field keeps that value
     * and isTest returns false.
     */
    @JsonProperty("purchaseType")
    private int purchaseType = GooglePaymentConstant.PURCHASE_TYPE_NORMAL;

    public String getTransactionId() {
        return transactionId;
    }

    public int getPurchaseState() {
        return purchaseState;
    }

    public long getPurchaseTimeMillis() {
        return purchaseTimeMillis;
    }

    public int getConsumptionState() {
        return consumptionState;
    }

    public int getAcknowledgementState() {
        return acknowledgementState;
    }

    public int getPurchaseType() {
        return purchaseType;
    }

    public boolean isTest() {
        return purchaseType == GooglePaymentConstant.PURCHASE_TYPE_TEST;
    }

    /**
     * Only purchaseState 0 counts as success; any other state makes the verify service return code
     * 1.
     */
    public boolean isSuccess() {
        return purchaseState == 0;
    }
}
