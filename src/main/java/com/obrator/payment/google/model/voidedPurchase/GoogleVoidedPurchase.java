/*
 * Maps one entry of the voided purchases list, with "orderId" stored as transactionId.
 */
package com.obrator.payment.google.model.voidedPurchase;

import com.fasterxml.jackson.annotation.JsonProperty;

public class GoogleVoidedPurchase {

    @JsonProperty("orderId")
    private String transactionId;

    /**
     * Both times are kept as the raw long values from the JSON, with no conversion here.
     */
    @JsonProperty("purchaseTimeMillis")
    private long purchaseTimeMillis;

    @JsonProperty("voidedTimeMillis")
    private long voidedTimeMillis;

    /**
     * Source and reason stay raw integer codes; nothing in this class maps them to meanings.
     */
    @JsonProperty("voidedSource")
    private int voidedSource;

    @JsonProperty("voidedReason")
    private int voidedReason;

    public String getTransactionId() {
        return transactionId;
    }

    public long getPurchaseTimeMillis() {
        return purchaseTimeMillis;
    }

    public long getVoidedTimeMillis() {
        return voidedTimeMillis;
    }

    public int getVoidedSource() {
        return voidedSource;
    }

    public int getVoidedReason() {
        return voidedReason;
    }

}
