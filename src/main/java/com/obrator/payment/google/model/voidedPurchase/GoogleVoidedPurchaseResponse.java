/*
 * Holds one page of the voided purchases reply: the entries and the pagination object holding the
 * next page's token.
 */
package com.obrator.payment.google.model.voidedPurchase;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.List;

public class GoogleVoidedPurchaseResponse {

    /**
     * Stays null when the reply has no tokenPagination object, so callers must check it before
     * asking for the next token.
     */
    @JsonProperty("tokenPagination")
    private GoogleVoidedPurchaseToken token;

    /**
     * Also stays null, not an empty list, when the reply has no voidedPurchases array.
     */
    @JsonProperty("voidedPurchases")
    private List<GoogleVoidedPurchase> voidedPurchases;

    @JsonIgnore
    public GoogleVoidedPurchaseToken getToken() {
        return token;
    }

    @JsonIgnore
    public List<GoogleVoidedPurchase> getVoidedPurchases() {
        return voidedPurchases;
    }
}
