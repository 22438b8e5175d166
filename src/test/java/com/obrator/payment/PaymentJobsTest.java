/*
 * Runs each payment job end to end through one PaymentExample against a local HTTPS server that
 * answers the store requests. The server starts before the example is built and is shared by every
 * test, so records made in one test stay for the rest. Logic code 0 is a verified answer, 1 a
 * refused or unknown item, 5 an empty input, and 2 a receipt server that cannot be reached.
 */
package com.obrator.payment;

import com.obrator.payment.base.model.PaymentVerifyResult;
import com.obrator.payment.google.model.accessToken.GoogleRefreshTokenResult;
import com.obrator.payment.google.model.voidedPurchase.GoogleVoidedPurchase;
import com.obrator.payment.google.model.voidedPurchase.GoogleVoidedPurchaseResult;
import com.obrator.payment.google.service.GoogleAccessTokenService;
import com.obrator.payment.google.service.GoogleVoidedPurchaseService;

import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import example.PaymentExample;
import stubs.StoreStandIn;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

/**
 * Each job through the services as the example wires them, against the stand-in stores; a paid receipt,
 * purchase or order comes only from the test's own call on the stand-in.
 */
class PaymentJobsTest {

	private static final String PACKAGE = "com.example.game";
	/**
	 * Stored as the creation and purchase time and expected back unchanged from
	 * getPurchaseTimeMillis.
	 */
	private static final long PURCHASE_TIME = 1700000000000L;

	private static final StoreStandIn store = new StoreStandIn();
	private static PaymentExample example;
	private static GoogleAccessTokenService accessTokenService;

	@BeforeAll
	static void start() throws Exception {
		store.start();
		example = new PaymentExample();
		accessTokenService = example.getGoogleAccessTokenService();
	}

	@AfterAll
	static void stop() {
		store.stop();
	}

	/**
	 * Each call gets a fresh token; on its purchase and voided paths the server accepts only
	 * tokens it issued itself.
	 */
	private static String issuedAccessToken() {
		return accessTokenService.refreshAccessToken("client", "secret", "refresh").getGoogleAccessToken()
				.getAccessToken();
	}

	@Test
	void appStoreReceipt() {
		// Two products take two original transaction ids from the server's counter; verify returns
		// both, coin included, though only gem was asked for.
		Map<String, String> transactions = store.recordReceipt(false, PACKAGE, "receipt-paid", PURCHASE_TIME, "gem",
				"coin");

		PaymentVerifyResult result = example.verify(1, PACKAGE, "gem", "receipt-paid");
		assertEquals(0, result.getLogicCode());
		assertEquals(transactions, result.getTransactions());
		assertFalse(result.isTest());
		assertEquals(PURCHASE_TIME, result.getPurchaseTimeMillis());

		// A product not in the receipt or a receipt never recorded gives 1; an empty product id
		// gives 5.
		assertEquals(1, example.verify(1, PACKAGE, "sword", "receipt-paid").getLogicCode());
		assertEquals(1, example.verify(1, PACKAGE, "gem", "receipt-unknown").getLogicCode());
		assertEquals(5, example.verify(1, PACKAGE, "", "receipt-paid").getLogicCode());

		// Paid, but recorded for another bundle id, so asking with PACKAGE gives 1.
		store.recordReceipt(false, "com.example.other", "receipt-other-app", PURCHASE_TIME, "gem");
		assertEquals(1, example.verify(1, PACKAGE, "gem", "receipt-other-app").getLogicCode());
	}

	@Test
	void appStoreSandboxReceiptIsRetriedAndTest() {
		// Recorded only under the sandbox host, so the production host answers status 21002; code
		// 0 shows the verifier then asked the sandbox host.
		store.recordReceipt(true, PACKAGE, "receipt-sandbox", PURCHASE_TIME, "gem");

		PaymentVerifyResult result = example.verify(1, PACKAGE, "gem", "receipt-sandbox");
		assertEquals(0, result.getLogicCode());
		assertTrue(result.isTest());
	}

	@Test
	void googlePlayPurchase() {
		String accessToken = issuedAccessToken();
		// The test flag adds purchaseType 0 to this reply, which shows up as isTest.
		store.recordPurchase(PACKAGE, "gem", "purchase-paid", "GPA.1", PURCHASE_TIME, false);
		store.recordPurchase(PACKAGE, "gem", "purchase-test", "GPA.2", PURCHASE_TIME, true);

		PaymentVerifyResult result = example.verify(2, PACKAGE, "gem", "purchase-paid", accessToken);
		assertEquals(0, result.getLogicCode());
		assertEquals(Map.of("GPA.1", "gem"), result.getTransactions());
		assertFalse(result.isTest());
		assertEquals(PURCHASE_TIME, result.getPurchaseTimeMillis());

		assertTrue(example.verify(2, PACKAGE, "gem", "purchase-test", accessToken).isTest());
		assertEquals(1, example.verify(2, PACKAGE, "gem", "purchase-unknown", accessToken).getLogicCode());
		// A token the server never issued is refused with 401, giving 1.
		assertEquals(1, example.verify(2, PACKAGE, "gem", "purchase-paid", "not-issued").getLogicCode());
		assertEquals(5, example.verify(2, PACKAGE, "gem", "", accessToken).getLogicCode());
	}

	@Test
	void accessTokenRefresh() {
		GoogleRefreshTokenResult result = accessTokenService.refreshAccessToken("client", "secret", "refresh");
		assertEquals(0, result.getLogicCode());
		assertNotNull(result.getGoogleAccessToken().getAccessToken());
		assertEquals(3600, result.getGoogleAccessToken().getExpireDuration());

		// An empty secret gets a 400 reply: code 1 and no token.
		GoogleRefreshTokenResult refused = accessTokenService.refreshAccessToken("client", "", "refresh");
		assertEquals(1, refused.getLogicCode());
		assertNull(refused.getGoogleAccessToken());
	}

	@Test
	void voidedPurchasesPageByPage() {
		GoogleVoidedPurchaseService service = example.getGoogleVoidedPurchaseService();
		String accessToken = issuedAccessToken();
		// Page size 3 plus one makes four records, GPA.V1 to GPA.V4, voided at PURCHASE_TIME + i,
		// in a package no other test uses.
		for (int i = 1; i <= StoreStandIn.VOIDED_PAGE_SIZE + 1; i++) {
			store.recordVoidedPurchase("com.example.voided", "GPA.V" + i, PURCHASE_TIME, PURCHASE_TIME + i, 0, 1);
		}

		GoogleVoidedPurchaseResult first = service.getVoidedPurchase("com.example.voided", accessToken, null);
		assertEquals(0, first.getLogicCode());
		assertEquals(StoreStandIn.VOIDED_PAGE_SIZE, first.getVoidedResponse().getVoidedPurchases().size());

		// The first page covered indexes 0 to 2 and returned token 3. From 3, min(3 + 3, 4) = 4
		// leaves only GPA.V4, and as 4 is not below 4 no further token comes back.
		GoogleVoidedPurchaseResult second = service.getVoidedPurchase("com.example.voided", accessToken,
				first.getVoidedResponse().getToken().getVoidedToken());
		List<GoogleVoidedPurchase> rest = second.getVoidedResponse().getVoidedPurchases();
		assertEquals(List.of("GPA.V4"), rest.stream().map(GoogleVoidedPurchase::getTransactionId).toList());
		assertEquals(PURCHASE_TIME + 4, rest.get(0).getVoidedTimeMillis());
		assertNull(second.getVoidedResponse().getToken());

		assertEquals(5, service.getVoidedPurchase("", accessToken, null).getLogicCode());
		assertEquals(1, service.getVoidedPurchase("com.example.voided", "not-issued", null).getLogicCode());
	}

	@Test
	void huaweiOrder() {
		store.recordOrder("order-1", "client", "gem", "0.99", "1");
		// The server matches orders on the decoded orderId query value, so this id with a space, &
		// and = only matches if the service URL-encodes it.
		store.recordOrder("order &=2", "client", "coin", "1.99", "1");

		PaymentVerifyResult result = example.verify(3, "query-token", "order-1", "client", "sign");
		assertEquals(0, result.getLogicCode());
		assertEquals(Map.of("order-1", "gem"), result.getTransactions());

		assertEquals(Map.of("order &=2", "coin"),
				example.verify(3, "query-token", "order &=2", "client", "sign").getTransactions());
		assertEquals(1, example.verify(3, "query-token", "order-unknown", "client", "sign").getLogicCode());
		assertEquals(5, example.verify(3, "query-token", "order-1", "client", "").getLogicCode());
	}

	@Test
	void storeThatDoesNotAnswer() throws Exception {
		// A stopped server refuses the connection: receipts give 2, token refresh gives 1. The
		// finally block restarts it for tests JUnit runs afterwards, and earlier records survive
		// because they live in the instance.
		store.stop();
		try {
			assertEquals(2, example.verify(1, PACKAGE, "gem", "receipt-paid").getLogicCode());
			assertEquals(1, accessTokenService.refreshAccessToken("client", "secret", "refresh").getLogicCode());
		} finally {
			store.start();
		}
	}
}
