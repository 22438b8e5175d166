/*
 * Holds the order-query URL template, filled in order with token, order id, client id and sign,
 * plus the JSON content type.
 */
package com.obrator.payment.huawei.constant;

public class HuaweiPaymentConstant {
    public static final String HUAWEI_PAYMENT_VERIFY_URL = "https://distribute.dashboard.unity.com/udp/developer/api/order?orderQueryToken=%s&orderId=%s&clientId=%s&sign=%s";
    public static final String CONTENT_TYPE_JSON = "application/json";
}
