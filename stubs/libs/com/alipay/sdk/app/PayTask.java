// Stand-in for Alipay's PayTask (com.alipay.sdk.app), a billing service: it takes no payment and answers unpaid.
package com.alipay.sdk.app;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

public class PayTask {
    /** Only test code may change this (to "9000", paid); the app always gets "6001", not paid. */
    public static volatile String testResultStatus = "6001";

    public PayTask(Activity activity) {
    }

    /** Answers as Alipay does, with keys resultStatus, result and memo; nothing goes over the network. */
    public Map<String, String> payV2(String orderInfo, boolean showLoading) {
        Map<String, String> result = new HashMap<>();
        result.put("resultStatus", testResultStatus);
        result.put("result", "");
        result.put("memo", "");
        return result;
    }
}
