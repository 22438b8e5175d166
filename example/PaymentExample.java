/*
 * Wires six service objects together by reflection, then runs one command-line job against the
 * payment stores and prints what comes back. The constructor fills each bean's @BeanField fields
 * from the bean list and calls its @BeanMethod methods. verify picks a verifier by provider code
 * and passes its values on by position, and main dispatches verify, token or voided. Too few
 * arguments for a job end in the usage text.
 */
package example;

import com.obrator.bean.annotation.BeanField;
import com.obrator.bean.annotation.BeanMethod;
import com.obrator.payment.apple.service.ApplePaymentVerifyService;
import com.obrator.payment.base.constant.PaymentProvider;
import com.obrator.payment.base.model.PaymentVerifyResult;
import com.obrator.payment.google.model.accessToken.GoogleAccessToken;
import com.obrator.payment.google.model.accessToken.GoogleRefreshTokenResult;
import com.obrator.payment.google.model.voidedPurchase.GoogleVoidedPurchase;
import com.obrator.payment.google.model.voidedPurchase.GoogleVoidedPurchaseResponse;
import com.obrator.payment.google.model.voidedPurchase.GoogleVoidedPurchaseResult;
import com.obrator.payment.google.service.GoogleAccessTokenService;
import com.obrator.payment.google.service.GooglePaymentVerifyService;
import com.obrator.payment.google.service.GoogleVoidedPurchaseService;
import com.obrator.payment.huawei.service.HuaweiPaymentVerifyService;
import com.obrator.support.JsonService;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.Arrays;
import java.util.List;

/**
 * The start: does the bean container's part (creates the services, fills each @BeanField with the bean of
 * its type, calls each @BeanMethod), then runs one job from its arguments and prints what came back.
 */
public class PaymentExample {

	/**
	 * Each verify line gives, for that provider code, the values in the order verify reads them as
	 * values[0] onward.
	 */
	private static final String USAGE = "Usage:\n"
			+ "  verify 1 <bundleId> <productId> <receipt>\n"
			+ "  verify 2 <package> <productId> <purchaseToken> <accessToken>\n"
			+ "  verify 3 <orderQueryToken> <orderId> <clientId> <sign>\n"
			+ "  token <clientId> <clientSecret> <refreshToken>\n"
			+ "  voided <package> <accessToken> [nextPageToken]";

	/**
	 * Declared before the receipt verifier, whose initializer passes it in; field initializers run
	 * top down, so moving it lower would pass null.
	 */
	private final JsonService jsonService = new JsonService();
	private final ApplePaymentVerifyService applePaymentVerifyService = new ApplePaymentVerifyService(jsonService);
	private final GooglePaymentVerifyService googlePaymentVerifyService = new GooglePaymentVerifyService();
	private final GoogleAccessTokenService googleAccessTokenService = new GoogleAccessTokenService();
	private final GoogleVoidedPurchaseService googleVoidedPurchaseService = new GoogleVoidedPurchaseService();
	private final HuaweiPaymentVerifyService huaweiPaymentVerifyService = new HuaweiPaymentVerifyService();

	public PaymentExample() throws ReflectiveOperationException {
		// List order matters. A field takes the first bean here that is an instance of its type. A
		// bean's @BeanMethod methods also run before later beans' fields are filled, so such a
		// method must not rely on a later bean being wired.
		List<Object> beans = List.of(jsonService, applePaymentVerifyService, googlePaymentVerifyService,
				googleAccessTokenService, googleVoidedPurchaseService, huaweiPaymentVerifyService);
		for (Object bean : beans) {
			// getDeclaredFields sees only the bean's own class, so an annotated field in a
			// superclass stays unset.
			for (Field field : bean.getClass().getDeclaredFields()) {
				if (field.isAnnotationPresent(BeanField.class)) {
					field.setAccessible(true);
					// With no bean of that type, orElseThrow throws NoSuchElementException and
					// construction fails.
					field.set(bean, beans.stream().filter(field.getType()::isInstance).findFirst().orElseThrow());
				}
			}
			// invoke passes no arguments, so an annotated method must take none; several on one
			// bean run in no fixed order, as getDeclaredMethods returns them unsorted.
			for (Method method : bean.getClass().getDeclaredMethods()) {
				if (method.isAnnotationPresent(BeanMethod.class)) {
					method.setAccessible(true);
					method.invoke(bean);
				}
			}
		}
	}

	public GoogleAccessTokenService getGoogleAccessTokenService() {
		return this.googleAccessTokenService;
	}

	public GoogleVoidedPurchaseService getGoogleVoidedPurchaseService() {
		return this.googleVoidedPurchaseService;
	}

	/**
	 * Verifies with the store that the client's platform code names; null where no verifier is here.
	 */
	public PaymentVerifyResult verify(int providerCode, String... values) {
		// A branch reading past the values given throws ArrayIndexOutOfBoundsException, e.g. the
		// IOS branch with two values fails at values[2]; extra values are ignored.
		switch (PaymentProvider.toProvider(providerCode)) {
		case IOS:
			return applePaymentVerifyService.verifyPayment(values[0], values[1], values[2]);
		case ANDROID:
			return googlePaymentVerifyService.verifyPayment(values[0], values[1], values[2], values[3]);
		case HUAWEI:
			return huaweiPaymentVerifyService.verifyPayment(values[0], values[1], values[2], values[3]);
		// Any provider without a branch here gets null, which main reports instead of printing
		// fields.
		default:
			return null;
		}
	}

	public static void main(String[] args) throws Exception {
		PaymentExample example = new PaymentExample();
		try {
			switch (args[0]) {
			case "verify":
				int providerCode = Integer.parseInt(args[1]);
				// Everything after the code is passed on in order: for verify 2 p g t a, values is
				// [p, g, t, a].
				PaymentVerifyResult result = example.verify(providerCode, Arrays.copyOfRange(args, 2, args.length));
				if (result == null) {
					System.out.println("No verifier here for " + PaymentProvider.toProvider(providerCode));
					return;
				}
				System.out.println("Logic code: " + result.getLogicCode());
				System.out.println("Transactions: " + result.getTransactions());
				System.out.println("Test: " + result.isTest());
				System.out.println("Purchase time: " + result.getPurchaseTimeMillis());
				System.out.println("Original data: " + result.getOriginalData());
				break;
			case "token":
				GoogleRefreshTokenResult tokenResult = example.googleAccessTokenService.refreshAccessToken(args[1],
						args[2], args[3]);
				GoogleAccessToken accessToken = tokenResult.getGoogleAccessToken();
				System.out.println("Logic code: " + tokenResult.getLogicCode());
				// A refused refresh leaves no token, so only the logic code is printed.
				if (accessToken != null) {
					System.out.println("Access token: " + accessToken.getAccessToken());
					System.out.println("Expires in: " + accessToken.getExpireDuration() + " s");
				}
				break;
			case "voided":
				GoogleVoidedPurchaseResult voidedResult = example.googleVoidedPurchaseService.getVoidedPurchase(args[1],
						args[2], args.length > 3 ? args[3] : null);
				GoogleVoidedPurchaseResponse response = voidedResult.getVoidedResponse();
				System.out.println("Logic code: " + voidedResult.getLogicCode());
				if (response != null && response.getVoidedPurchases() != null) {
					for (GoogleVoidedPurchase purchase : response.getVoidedPurchases()) {
						System.out.println("Voided: order " + purchase.getTransactionId() + ", purchased "
								+ purchase.getPurchaseTimeMillis() + ", voided " + purchase.getVoidedTimeMillis()
								+ ", source " + purchase.getVoidedSource() + ", reason " + purchase.getVoidedReason());
					}
				}
				// Passing this token back as nextPageToken fetches the following page.
				if (response != null && response.getToken() != null) {
					System.out.println("Next page token: " + response.getToken().getVoidedToken());
				}
				break;
			default:
				System.out.println(USAGE);
			}
		} catch (ArrayIndexOutOfBoundsException e) {
			System.out.println(USAGE);
		}
	}
}
