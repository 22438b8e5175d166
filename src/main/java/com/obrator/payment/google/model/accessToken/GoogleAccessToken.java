/*
 * Holds the token JSON returned by the OAuth refresh request, mapped by Jackson from snake_case
 * names, plus a local creation time.
 */
package com.obrator.payment.google.model.accessToken;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.obrator.utils.TimeUtils;

import java.util.Date;

public class GoogleAccessToken {
    
    @JsonProperty("access_token")
    private String accessToken;
    
    @JsonProperty("expires_in")
    private int expireDuration;
    
    @JsonProperty("scope")
    private String scope;
    
    @JsonProperty("token_type")
    private String tokenType;
    
    /**
     * Kept out of JSON and filled from TimeUtils in GMT when the object is built, which happens at
     * deserialization; the expires_in count (seconds under OAuth 2.0) starts from here.
     */
    @JsonIgnore
    private Date createdTime = TimeUtils.getCurrentTimeInGMT();

    public GoogleAccessToken() {}

    public String getAccessToken() {
        return this.accessToken;
    }
    
    public int getExpireDuration() {
        return this.expireDuration;
    }
    
    public String getScope() {
        return this.scope;
    }
    
    public String getTokenType() {
        return this.tokenType;
    }
    
    public Date getCreatedTime() {
        return this.createdTime;
    }
}
