/*
 * Wraps the outcome of one token refresh: a logic code and, on success, the parsed token.
 */
package com.obrator.payment.google.model.accessToken;

public class GoogleRefreshTokenResult {
    
    /**
     * Set by GoogleAccessTokenService to 0 on success and 1 on any failure.
     */
    private int logicCode;
    private GoogleAccessToken googleAccessToken;

    public GoogleRefreshTokenResult() {}

    public int getLogicCode() {
        return this.logicCode;
    }
    
    public GoogleAccessToken getGoogleAccessToken() {
        return this.googleAccessToken;
    }
    
    /**
     * Returns this so a caller can set the code and return the result in one statement.
     */
    public GoogleRefreshTokenResult withCode(int logicCode) {
        this.logicCode = logicCode;
        return this;
    }
    
    public void setGoogleAccessToken(GoogleAccessToken value) {
        this.googleAccessToken = value;
    }
}
