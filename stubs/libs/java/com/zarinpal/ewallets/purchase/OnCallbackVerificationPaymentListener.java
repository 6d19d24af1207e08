/*
 * Stand-in for the ZarinPal purchase SDK (com.zarinpal.ewallets.purchase), which no registry
 * serves: the answer to the verification of a payment the gateway returned from.
 */
package com.zarinpal.ewallets.purchase;

public interface OnCallbackVerificationPaymentListener {
    void onCallbackResultVerificationPayment(boolean isPaymentSuccess, String refID, PaymentRequest paymentRequest);
}
