/*
 * Fetches one page of voided purchases for an app with a GET to the Android Publisher
 * voidedpurchases endpoint. getVoidedPurchase validates input, builds the URL, and parses a 200
 * reply into GoogleVoidedPurchaseResponse. It reports the outcome through a
 * GoogleVoidedPurchaseResult code. To page through results, a caller passes the nextPageToken from
 * the previous reply, read via getToken().getVoidedToken(), into the next call.
 */
package com.obrator.payment.google.service;

import com.obrator.bean.annotation.BeanComponent;
import com.obrator.bean.annotation.BeanField;
import com.obrator.bean.annotation.BeanMethod;
import com.obrator.core.message.http.HttpResponse;
import com.obrator.core.utils.http.HttpRequestHelper;
import com.obrator.payment.google.model.voidedPurchase.GoogleVoidedPurchaseResponse;
import com.obrator.payment.google.model.voidedPurchase.GoogleVoidedPurchaseResult;
import com.obrator.support.JsonService;
import com.obrator.utils.StringUtils;

import java.net.HttpURLConnection;
import java.util.HashMap;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@BeanComponent
public class GoogleVoidedPurchaseService {

    private final Logger logger = LoggerFactory.getLogger(getClass());

    @BeanField
    private JsonService jsonService;

    private Map<String, String> headers = new HashMap<>();

    @BeanMethod
    protected void init() {
        // Rebuilt here so the shared headers hold only Content-Type, whatever the field held
        // before.
        this.headers = new HashMap<>();
        headers.put("Content-Type", "application/json");
    }

    /**
     * nextPageToken is optional and is not checked, unlike the package name and access token,
     * which give code 5 when null or empty.
     */
    public GoogleVoidedPurchaseResult getVoidedPurchase(String androidPackageName,
            String accessToken, String nextPageToken) {

        GoogleVoidedPurchaseResult result = new GoogleVoidedPurchaseResult();
        if (StringUtils.isNullOrEmpty(androidPackageName)
                || StringUtils.isNullOrEmpty(accessToken))
            return result.withCode(5);

        try {
            String url = getPaymentVoidedUrl(androidPackageName, accessToken, nextPageToken);
            HttpResponse response = HttpRequestHelper.get(url, headers);

            logger.trace("Http code: {}, Data: {}", response.getHttpCode(), response.getData());

            // Any status other than 200 gives code 1 with no response attached; the body appears
            // only in the trace log.
            if (response.getHttpCode() != HttpURLConnection.HTTP_OK)
                return result.withCode(1);

            GoogleVoidedPurchaseResponse voidedResponse = jsonService.readValue(response.getData(),
                    GoogleVoidedPurchaseResponse.class);

            // The parsed page is attached as-is, so its pagination object or list may be null if
            // the reply left them out.
            result.setVoidedResponse(voidedResponse);
        } catch (Exception e) {
            logger.error(e.getMessage(), e);
            // Exceptions from the request or the JSON parse give code 2, separate from the code 1
            // used for a non-200 status.
            return result.withCode(2);
        }

        return result.withCode(0);
    }

    protected String getPaymentVoidedUrl(
            String androidPackageName, String accessToken,
            String nextPageToken) {

        String url = String.format(
                "https://www.googleapis.com/androidpublisher/v3/applications/%s/purchases/voidedpurchases?access_token=%s",
                androidPackageName, accessToken);
        // A null or empty token leaves the URL without the token parameter, which asks for the
        // first page; for example, with token "p2" the URL ends in "&token=p2".
        if (!StringUtils.isNullOrEmpty(nextPageToken)) {
            url += "&token=" + nextPageToken;
        }
        // Masks only the access token in the log line; the package name and page token still
        // appear.
        logger.trace("Url: {}", url.replace("access_token=" + accessToken, "access_token=***"));

        return url;
    }

}
