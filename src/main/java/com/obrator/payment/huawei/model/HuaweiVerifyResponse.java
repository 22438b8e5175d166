/*
 * Holds the parsed order-query reply, with each field bound by Jackson to a capitalized key from
 * HuaweiPaymentTag. All values, amount and quantity included, stay strings. The verify service
 * parses it from the response body and checks isSuccess before attaching it to its result.
 */
package com.obrator.payment.huawei.model;

import com.fasterxml.jackson.annotation.JsonProperty;

import static com.obrator.payment.huawei.constant.HuaweiPaymentTag.AMOUNT_TAG;
import static com.obrator.payment.huawei.constant.HuaweiPaymentTag.CHANNEL_TYPE_TAG;
import static com.obrator.payment.huawei.constant.HuaweiPaymentTag.CLIENT_ID_TAG;
import static com.obrator.payment.huawei.constant.HuaweiPaymentTag.CP_ORDER_ID_TAG;
import static com.obrator.payment.huawei.constant.HuaweiPaymentTag.PRODUCT_ID_TAG;
import static com.obrator.payment.huawei.constant.HuaweiPaymentTag.QUANTITY_TAG;
import static com.obrator.payment.huawei.constant.HuaweiPaymentTag.STATUS_TAG;
import static com.obrator.payment.huawei.constant.HuaweiPaymentTag.STORE_ORDER_ID_TAG;

public class HuaweiVerifyResponse {
    @JsonProperty(CLIENT_ID_TAG)
    private String clientId;

    @JsonProperty(CP_ORDER_ID_TAG)
    private String cpOrderId;

    @JsonProperty(STORE_ORDER_ID_TAG)
    private String storeOrderId;

    @JsonProperty(CHANNEL_TYPE_TAG)
    private String channelType;

    @JsonProperty(STATUS_TAG)
    private String status;

    @JsonProperty(PRODUCT_ID_TAG)
    private String productId;

    /**
     * Read as text from the reply, so the value is neither parsed nor range-checked here.
     */
    @JsonProperty(AMOUNT_TAG)
    private String amount;

    @JsonProperty(QUANTITY_TAG)
    private String quantity;

    public String getClientId() {
        return clientId;
    }

    public String getCpOrderId() {
        return cpOrderId;
    }

    public String getStoreOrderId() {
        return storeOrderId;
    }

    public String getChannelType() {
        return channelType;
    }

    public String getStatus() {
        return status;
    }

    public String getProductId() {
        return productId;
    }

    public String getAmount() {
        return amount;
    }

    public String getQuantity() {
        return quantity;
    }

    /**
     * Always returns false; no response field is consulted to flag a test order.
     */
    public boolean isTest() {
        return false;
    }

    /**
     * Compares case-sensitively, so "success" fails; a reply without a Status key leaves status
     * null, and equals then throws NullPointerException, which the verify service catches and
     * reports as code 2.
     */
    public boolean isSuccess() {
        return status.equals("SUCCESS");
    }
}
