// Stand-in for the Alipay SDK's pay call: takes the order and answers unpaid.
package com.alipay.android.app.sdk;

import android.app.Activity;
import android.os.Handler;

public class AliPay {

    /** The result status of an order left unpaid. */
    private static final String UNPAID = "6001";

    public AliPay(Activity activity, Handler handler) {
    }

    /** Answers at once as "resultStatus={..};memo={..};result={..}": unpaid, with an empty result. */
    public String pay(String orderInfo) {
        return "resultStatus={" + UNPAID + "};memo={未支付};result={}";
    }
}
