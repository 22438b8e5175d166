/*
 * Wraps one voided purchases call: a logic code and, on success, the parsed page.
 */
package com.obrator.payment.google.model.voidedPurchase;

public class GoogleVoidedPurchaseResult {

    /**
     * Set by GoogleVoidedPurchaseService: 0 success, 1 non-200 reply, 2 exception, 5 missing
     * package name or access token.
     */
    private int logicCode;
    private GoogleVoidedPurchaseResponse voidedResponse;

    public int getLogicCode() {
        return this.logicCode;
    }

    public GoogleVoidedPurchaseResponse getVoidedResponse() {
        return this.voidedResponse;
    }

    public GoogleVoidedPurchaseResult withCode(int logicCode) {
        this.logicCode = logicCode;
        return this;
    }

    /**
     * Set only on the success path, so it stays null for every nonzero code.
     */
    public void setVoidedResponse(GoogleVoidedPurchaseResponse value) {
        this.voidedResponse = value;
    }
}
