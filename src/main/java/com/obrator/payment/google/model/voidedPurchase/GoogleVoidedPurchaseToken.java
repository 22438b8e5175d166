/*
 * Holds the token that requests the next page of voided purchases.
 */
package com.obrator.payment.google.model.voidedPurchase;

import com.fasterxml.jackson.annotation.JsonProperty;

public class GoogleVoidedPurchaseToken {

    @JsonProperty("nextPageToken")
    private String voidedToken;

    public String getVoidedToken() {
        return voidedToken;
    }

}
