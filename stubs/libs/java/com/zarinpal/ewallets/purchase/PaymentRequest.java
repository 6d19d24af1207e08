/*
 * Stand-in for the ZarinPal purchase SDK (com.zarinpal.ewallets.purchase), which no registry
 * serves: the details of one payment.
 */
package com.zarinpal.ewallets.purchase;

/**
 * Setters store values unchecked; ZarinPal.verificationPayment reads callbackURL back to match the
 * returning Uri.
 */
public class PaymentRequest {
    String merchantID;
    long amount;
    boolean zarinGateEnable;
    String description;
    String callbackURL;
    String mobile;
    String email;

    PaymentRequest() {
    }

    public void setMerchantID(String merchantID) {
        this.merchantID = merchantID;
    }

    public void setAmount(long amount) {
        this.amount = amount;
    }

    public void isZarinGateEnable(boolean enable) {
        zarinGateEnable = enable;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setCallbackURL(String callbackURL) {
        this.callbackURL = callbackURL;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public void setEmail(String email) {
        this.email = email;
    }
}
