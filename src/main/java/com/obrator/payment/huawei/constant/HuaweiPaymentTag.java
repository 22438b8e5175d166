/*
 * Holds the request header name and the JSON keys that bind each order-query response field onto
 * HuaweiVerifyResponse; these must match the reply's keys exactly, including case.
 */
package com.obrator.payment.huawei.constant;

public class HuaweiPaymentTag {
    public static final String CONTENT_TYPE_TAG = "Content-Type";
    public static final String CLIENT_ID_TAG = "ClientId";
    public static final String CP_ORDER_ID_TAG = "CpOrderId";
    public static final String STORE_ORDER_ID_TAG = "StoreOrderId";
    public static final String CHANNEL_TYPE_TAG = "ChannelType";
    public static final String STATUS_TAG = "Status";
    public static final String PRODUCT_ID_TAG = "ProductId";
    public static final String AMOUNT_TAG = "Amount";
    public static final String QUANTITY_TAG = "Quantity";
}
