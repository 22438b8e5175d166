/*
 * A stand-in for the stores that the payment services ask, not any store's own code: the App Store's
 * verifyReceipt (production and sandbox), Google's OAuth token endpoint, the Android Publisher product
 * purchases and voided purchases, and the order query API. A plain HTTPS server on 127.0.0.1:443, JDK
 * only, that answers by Host header and path.
 *
 * It starts holding nothing paid, so every receipt, purchase and order is answered as unpaid. Only a
 * test's own call on the record methods below, in the same process, makes one paid.
 *
 * stubs/hosts points the stores' host names at this machine and stubs/stand-in.args trusts its key,
 * stubs/stand-in.p12, made once with:
 *   keytool -genkeypair -alias stand-in -keyalg RSA -keysize 2048 -validity 36500 -dname CN=store-stand-in
 *     -ext SAN=dns:buy.itunes.apple.com,dns:sandbox.itunes.apple.com,dns:accounts.google.com,dns:www.googleapis.com,dns:distribute.dashboard.unity.com
 *     -keystore stubs/stand-in.p12 -storetype PKCS12 -storepass stand-in
 *
 * Run from the project's root, as root for port 443: java stubs/StoreStandIn.java
 */
package stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public class StoreStandIn {

	public static final int VOIDED_PAGE_SIZE = 3;

	private static final String PRODUCTION_HOST = "buy.itunes.apple.com";
	private static final String SANDBOX_HOST = "sandbox.itunes.apple.com";
	private static final char[] KEY_PASSWORD = "stand-in".toCharArray();

	private static final Pattern RECEIPT_DATA = Pattern.compile("\"receipt-data\"\\s*:\\s*\"((?:[^\"\\\\]|\\\\.)*)\"");
	private static final Pattern PURCHASE_PATH = Pattern
			.compile("/androidpublisher/v3/applications/([^/]+)/purchases/products/([^/]+)/tokens/([^/]+)");
	private static final Pattern VOIDED_PATH = Pattern
			.compile("/androidpublisher/v3/applications/([^/]+)/purchases/voidedpurchases");

	private final AtomicLong transactionIds = new AtomicLong(1000000000L);

	/** verifyReceipt replies, keyed by host and receipt. */
	private final Map<String, String> receipts = new ConcurrentHashMap<>();
	private final Set<String> accessTokens = ConcurrentHashMap.newKeySet();
	/** Product purchase replies, keyed by package, product id and purchase token. */
	private final Map<String, String> purchases = new ConcurrentHashMap<>();
	/** Voided purchases as JSON objects, by package, in the order recorded. */
	private final Map<String, List<String>> voidedPurchases = new ConcurrentHashMap<>();
	/** Order query replies, keyed by order id. */
	private final Map<String, String> orders = new ConcurrentHashMap<>();

	private HttpsServer server;

	public static void main(String[] args) throws Exception {
		new StoreStandIn().start();
		System.out.println("Store stand-in on https://127.0.0.1:443, holding nothing paid");
	}

	public void start() throws Exception {
		KeyStore keyStore = KeyStore.getInstance("PKCS12");
		try (InputStream in = new FileInputStream("stubs/stand-in.p12")) {
			keyStore.load(in, KEY_PASSWORD);
		}
		KeyManagerFactory keys = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
		keys.init(keyStore, KEY_PASSWORD);
		SSLContext ssl = SSLContext.getInstance("TLS");
		ssl.init(keys.getKeyManagers(), null, null);

		server = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 0);
		server.setHttpsConfigurator(new HttpsConfigurator(ssl));
		server.createContext("/", this::handle);
		server.start();
	}

	public void stop() {
		server.stop(0);
	}

	/**
	 * Records a paid receipt of the app bundleId, for the production or the sandbox host, holding one purchase
	 * of each product.
	 * Returns its transactions: original transaction id to product id.
	 */
	public Map<String, String> recordReceipt(boolean sandbox, String bundleId, String receipt, long creationTimeMillis,
			String... productIds) {
		Map<String, String> transactions = new LinkedHashMap<>();
		List<String> products = new ArrayList<>();
		for (String productId : productIds) {
			String originalTransactionId = String.valueOf(transactionIds.incrementAndGet());
			transactions.put(originalTransactionId, productId);
			products.add(String.format("{\"quantity\":\"1\",\"product_id\":%s,\"transaction_id\":\"%d\","
					+ "\"original_transaction_id\":\"%s\",\"purchase_date_ms\":\"%d\"}", quote(productId),
					transactionIds.incrementAndGet(), originalTransactionId, creationTimeMillis));
		}
		receipts.put((sandbox ? SANDBOX_HOST : PRODUCTION_HOST) + " " + receipt, String.format(
				"{\"status\":0,\"environment\":\"%s\",\"receipt\":{\"receipt_type\":\"%s\","
						+ "\"bundle_id\":%s,\"receipt_creation_date_ms\":\"%d\",\"in_app\":[%s]}}",
				sandbox ? "Sandbox" : "Production", sandbox ? "ProductionSandbox" : "Production", quote(bundleId),
				creationTimeMillis,
				String.join(",", products)));
		return transactions;
	}

	/** Records a paid product purchase; a test purchase is one from a licence tester account. */
	public void recordPurchase(String packageName, String productId, String purchaseToken, String orderId,
			long purchaseTimeMillis, boolean test) {
		purchases.put(packageName + "/" + productId + "/" + purchaseToken,
				String.format("{\"kind\":\"androidpublisher#productPurchase\",\"orderId\":%s,\"purchaseState\":0,"
						+ "\"purchaseTimeMillis\":\"%d\",\"consumptionState\":0,\"acknowledgementState\":0%s}",
						quote(orderId), purchaseTimeMillis, test ? ",\"purchaseType\":0" : ""));
	}

	public void recordVoidedPurchase(String packageName, String orderId, long purchaseTimeMillis,
			long voidedTimeMillis, int voidedSource, int voidedReason) {
		voidedPurchases.computeIfAbsent(packageName, name -> new ArrayList<>())
				.add(String.format("{\"kind\":\"androidpublisher#voidedPurchase\",\"orderId\":%s,"
						+ "\"purchaseTimeMillis\":\"%d\",\"voidedTimeMillis\":\"%d\",\"voidedSource\":%d,"
						+ "\"voidedReason\":%d}", quote(orderId), purchaseTimeMillis, voidedTimeMillis, voidedSource,
						voidedReason));
	}

	/** Records a paid order, answered with every field a string as the order query API does. */
	public void recordOrder(String orderId, String clientId, String productId, String amount, String quantity) {
		orders.put(orderId, String.format("{\"Status\":\"SUCCESS\",\"ClientId\":%s,\"CpOrderId\":%s,"
				+ "\"StoreOrderId\":\"%d\",\"ChannelType\":\"HUAWEI\",\"ProductId\":%s,\"Amount\":%s,"
				+ "\"Quantity\":%s}", quote(clientId), quote(orderId), transactionIds.incrementAndGet(),
				quote(productId), quote(amount), quote(quantity)));
	}

	private void handle(HttpExchange exchange) throws IOException {
		String host = exchange.getRequestHeaders().getFirst("Host").replaceFirst(":\\d+$", "");
		String path = exchange.getRequestURI().getPath();
		Map<String, String> query = decodeForm(exchange.getRequestURI().getRawQuery());
		String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
		Matcher purchase = PURCHASE_PATH.matcher(path);
		Matcher voided = VOIDED_PATH.matcher(path);
		boolean googleApi = host.equals("www.googleapis.com");

		// A sandbox receipt sent to production gets 21002 here, unlike the App Store, which
		// answers 21007.
		if ((host.equals(PRODUCTION_HOST) || host.equals(SANDBOX_HOST)) && path.equals("/verifyReceipt")) {
			Matcher receipt = RECEIPT_DATA.matcher(body);
			String data = receipt.find() ? receipt.group(1).replaceAll("\\\\(.)", "$1") : "";
			// 21002: the receipt data could not be read as a receipt this store issued
			reply(exchange, 200, receipts.getOrDefault(host + " " + data, "{\"status\":21002}"));
		} else if (host.equals("accounts.google.com") && path.equals("/o/oauth2/token")) {
			issueAccessToken(exchange, decodeForm(body));
		} else if (googleApi && (purchase.matches() || voided.matches())
				&& !accessTokens.contains(query.get("access_token"))) {
			// Only the access_token query parameter is checked; a token sent in an Authorization
			// header is refused here, though Google's APIs accept one.
			reply(exchange, 401, "{\"error\":{\"code\":401,\"message\":\"Invalid Credentials\"}}");
		} else if (googleApi && purchase.matches()) {
			String key = purchase.group(1) + "/" + purchase.group(2) + "/" + purchase.group(3);
			// purchaseState 1: not purchased (canceled)
			reply(exchange, 200, purchases.getOrDefault(key,
					"{\"kind\":\"androidpublisher#productPurchase\",\"purchaseState\":1}"));
		} else if (googleApi && voided.matches()) {
			List<String> all = voidedPurchases.getOrDefault(voided.group(1), List.of());
			int from = query.containsKey("token") ? Integer.parseInt(query.get("token")) : 0;
			int to = Math.min(from + VOIDED_PAGE_SIZE, all.size());
			String page = all.isEmpty() ? "" : "\"voidedPurchases\":[" + String.join(",", all.subList(from, to)) + "]";
			String next = to < all.size() ? ",\"tokenPagination\":{\"nextPageToken\":\"" + to + "\"}" : "";
			reply(exchange, 200, "{" + page + next + "}");
		} else if (host.equals("distribute.dashboard.unity.com") && path.equals("/udp/developer/api/order")) {
			reply(exchange, 200, orders.getOrDefault(String.valueOf(query.get("orderId")), "{\"Status\":\"FAILED\"}"));
		} else {
			reply(exchange, 404, "{\"error\":\"not found\"}");
		}
	}

	private void issueAccessToken(HttpExchange exchange, Map<String, String> form) throws IOException {
		if (!"refresh_token".equals(form.get("grant_type")) || isEmpty(form.get("client_id"))
				|| isEmpty(form.get("client_secret")) || isEmpty(form.get("refresh_token"))) {
			reply(exchange, 400, "{\"error\":\"invalid_request\"}");
			return;
		}
		String accessToken = "ya29." + UUID.randomUUID();
		// Tokens never expire here, despite expires_in 3600, unlike Google's.
		accessTokens.add(accessToken);
		reply(exchange, 200, String.format("{\"access_token\":\"%s\",\"expires_in\":3600,"
				+ "\"scope\":\"https://www.googleapis.com/auth/androidpublisher\",\"token_type\":\"Bearer\"}",
				accessToken));
	}

	private static void reply(HttpExchange exchange, int status, String json) throws IOException {
		byte[] bytes = json.getBytes(StandardCharsets.UTF_8);
		exchange.getResponseHeaders().set("Content-Type", "application/json; charset=UTF-8");
		exchange.sendResponseHeaders(status, bytes.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(bytes);
		}
	}

	/** Decodes a query string or an application/x-www-form-urlencoded body. */
	private static Map<String, String> decodeForm(String encoded) {
		Map<String, String> values = new HashMap<>();
		if (encoded != null && !encoded.isEmpty()) {
			for (String pair : encoded.split("&")) {
				String[] nameValue = pair.split("=", 2);
				values.put(URLDecoder.decode(nameValue[0], StandardCharsets.UTF_8),
						nameValue.length > 1 ? URLDecoder.decode(nameValue[1], StandardCharsets.UTF_8) : "");
			}
		}
		return values;
	}

	private static boolean isEmpty(String value) {
		return value == null || value.isEmpty();
	}

	private static String quote(String value) {
		return "\"" + value.replace("\\", "\\\\").replace("\"", "\\\"") + "\"";
	}
}
