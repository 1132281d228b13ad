// Stand-in for the Alipay SDK's pay call: takes the order and answers unpaid, unless a test set another answer.
package com.alipay.android.app.sdk;

import android.app.Activity;
import android.os.Handler;

public class AliPay {

    /** The result status of an order left unpaid. */
    private static final String UNPAID = "6001";

    private static volatile String answerForTest;

    /** For tests only: the resultStatus that pay() answers; null brings back the unpaid answer. */
    public static void setAnswerForTest(String resultStatus) {
        answerForTest = resultStatus;
    }

    public AliPay(Activity activity, Handler handler) {
    }

    /**
     * Answers at once as "resultStatus={..};memo={..};result={..}". Unpaid, result is empty; with a
     * test's answer, result carries the order that was taken.
     */
    public String pay(String orderInfo) {
        String status = answerForTest == null ? UNPAID : answerForTest;
        boolean unpaid = UNPAID.equals(status);
        return "resultStatus={" + status + "};memo={" + (unpaid ? "未支付" : "") + "};result={"
                + (unpaid ? "" : orderInfo) + "}";
    }
}
