/*
 * Stand-in for the ZarinPal purchase SDK (com.zarinpal.ewallets.purchase), which no registry
 * serves. There is no payment gateway here, so nothing is ever paid: startPayment answers that
 * the gateway is not ready, and verificationPayment answers "not paid" for a return to the
 * callback URL of the last payment request (and does nothing for any other Uri). Only a test
 * may make it answer paid, through setPaidForTest.
 */
package com.zarinpal.ewallets.purchase;

import android.content.Context;
import android.net.Uri;

public class ZarinPal {
    /** Status of a payment request the gateway did not take; 100 would mean it did. */
    private static final int STATUS_NO_GATEWAY = -1;

    private static PaymentRequest lastRequest;
    private static boolean paidForTest;

    private ZarinPal() {
    }

    public static ZarinPal getPurchase(Context context) {
        return new ZarinPal();
    }

    public static PaymentRequest getPaymentRequest() {
        return new PaymentRequest();
    }

    /** For tests only (app code never calls it): while true, a return to the own callback URL is verified as paid. Default false. */
    public static void setPaidForTest(boolean paid) {
        paidForTest = paid;
    }

    public void startPayment(PaymentRequest request, OnCallbackRequestPaymentListener listener) {
        lastRequest = request;
        listener.onCallbackResultPaymentRequest(STATUS_NO_GATEWAY, null, null, null);
    }

    /** Answers once for a return to the last request's callback URL; ignores null and other Uris. */
    public void verificationPayment(Uri uri, OnCallbackVerificationPaymentListener listener) {
        PaymentRequest request = lastRequest;
        if (uri == null || request == null || request.callbackURL == null) return;
        Uri own = Uri.parse(request.callbackURL);
        if (!same(own.getScheme(), uri.getScheme()) || !same(own.getHost(), uri.getHost())) return;
        lastRequest = null;
        listener.onCallbackResultVerificationPayment(paidForTest, null, request);
    }

    private static boolean same(String a, String b) {
        return a == null ? b == null : a.equalsIgnoreCase(b);
    }
}
