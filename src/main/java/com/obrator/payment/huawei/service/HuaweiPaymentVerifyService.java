/*
 * Verifies a store order by sending its query token, order id, client id and sign as URL-encoded
 * query parameters in a GET request, then parsing the JSON reply into HuaweiVerifyResponse. The
 * bean container injects jsonService and calls init to build the headers before verifyPayment is
 * used. The outcome is a PaymentVerifyResult code: 5 for missing input, 1 for a non-200 reply or
 * non-success status, 2 for any exception, 0 with the parsed response attached.
 */
package com.obrator.payment.huawei.service;

import com.obrator.bean.annotation.BeanComponent;
import com.obrator.bean.annotation.BeanField;
import com.obrator.bean.annotation.BeanMethod;
import com.obrator.core.message.http.HttpResponse;
import com.obrator.core.utils.http.HttpRequestHelper;
import com.obrator.payment.base.model.PaymentVerifyResult;
import com.obrator.payment.huawei.constant.HuaweiPaymentConstant;
import com.obrator.payment.huawei.model.HuaweiVerifyResponse;
import com.obrator.support.JsonService;
import com.obrator.utils.StringUtils;

import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import static com.obrator.payment.huawei.constant.HuaweiPaymentConstant.CONTENT_TYPE_JSON;
import static com.obrator.payment.huawei.constant.HuaweiPaymentTag.CONTENT_TYPE_TAG;

@BeanComponent
public class HuaweiPaymentVerifyService {
    private final Logger logger = LoggerFactory.getLogger(this.getClass());

    /**
     * Rebuilt in init; before init runs it is empty, so a request would carry no Content-Type
     * header.
     */
    private Map<String, String> headers = new HashMap<>();

    @BeanField
    private JsonService jsonService;

    @BeanMethod
    protected void init() {
        headers = new HashMap<>();
        headers.put(CONTENT_TYPE_TAG, CONTENT_TYPE_JSON);
    }

    public PaymentVerifyResult verifyPayment(String orderQueryToken, String gameOrderId, String clientId, String sign) {

        PaymentVerifyResult result = new PaymentVerifyResult();
        // Returning code 5 here sends no request, so originalData stays unset on the result.
        if (StringUtils.isNullOrEmpty(orderQueryToken) || StringUtils.isNullOrEmpty(gameOrderId)) {
            return result.withCode(5);
        }

        if (StringUtils.isNullOrEmpty(clientId) || StringUtils.isNullOrEmpty(sign)) {
            return result.withCode(5);
        }

        try {
            String httpPayLoadUrl = getPaymentVerifyUrl(orderQueryToken, gameOrderId, clientId, sign);
            HttpResponse response = HttpRequestHelper.get(httpPayLoadUrl, headers);
            logger.trace("Http code: {}, Data: {}", response.getHttpCode(), response.getData());

            // The raw body is stored before the status checks, so code 1 results still carry it.
            result.setOriginalData(response.getData());

            if (response.getHttpCode() != HttpURLConnection.HTTP_OK) {
                return result.withCode(1);
            }

            // A parse failure here, or a missing Status reaching isSuccess, throws and becomes
            // code 2 in the catch.
            HuaweiVerifyResponse huaweiVerifyResponse = jsonService.readValue(response.getData(), HuaweiVerifyResponse.class);
            if (!huaweiVerifyResponse.isSuccess()) {
                return result.withCode(1);
            }

            result.setHuaweiVerifyResponse(huaweiVerifyResponse);
        } catch (Exception ex) {
            logger.error(ex.getMessage(), ex);
            return result.withCode(2);
        }

        return result.withCode(0);
    }

    protected String getPaymentVerifyUrl(String orderQueryToken, String gameOrderId, String clientId, String sign) {
        // Each value is encoded so characters such as & or = in the sign cannot split the query; a
        // token "a b" becomes "a+b".
        String paymentVerifyUrl = String.format(HuaweiPaymentConstant.HUAWEI_PAYMENT_VERIFY_URL,
                encodeQueryParam(orderQueryToken), encodeQueryParam(gameOrderId),
                encodeQueryParam(clientId), encodeQueryParam(sign));
        logger.trace("Url: {}", paymentVerifyUrl);
        return paymentVerifyUrl;
    }

    private static String encodeQueryParam(String value) {
        try {
            // UTF-8 is a charset every Java runtime must support, so the wrapping exception is not
            // expected.
            return URLEncoder.encode(value, "UTF-8");
        } catch (UnsupportedEncodingException ex) {
            throw new IllegalStateException(ex);
        }
    }
}
