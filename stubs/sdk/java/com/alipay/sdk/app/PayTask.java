/*
 * Stand-in for Alipay's PayTask. Billing: there is no payment service here, so no order is ever
 * paid. pay() answers at once with resultStatus 4000 (payment failed) in Alipay's result string
 * form, "resultStatus={..};memo={..};result={..}", which the app's PayResult reads as not paid.
 * Nothing in this class can make it answer paid; only a test may do that, with its own means
 * (for instance a Robolectric shadow of this class).
 */
package com.alipay.sdk.app;

import android.app.Activity;

public class PayTask {

    public PayTask(Activity activity) {
    }

    public String pay(String orderInfo) {
        return "resultStatus={4000};memo={支付服务不可用，订单未支付};result={}";
    }
}
