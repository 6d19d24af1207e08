/*
 * Stand-in for the ZarinPal purchase SDK (com.zarinpal.ewallets.purchase), which no registry
 * serves: the answer to a payment request. Status 100 means the gateway is ready and intent
 * opens it.
 */
package com.zarinpal.ewallets.purchase;

import android.content.Intent;
import android.net.Uri;

public interface OnCallbackRequestPaymentListener {
    void onCallbackResultPaymentRequest(int status, String authority, Uri paymentGatewayUri, Intent intent);
}
