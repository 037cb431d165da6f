/*
 * Builds the query-style parameter string for an Alipay app payment: order fields become a JSON
 * biz_content, which joins fixed request fields in a key-sorted map, and each value is URL-encoded
 * and joined as key=value pairs with '&'.
 */
package com.veldador.alineroad.alipay;

import org.json.JSONObject;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;

public class AliPayUtils {

    /**
     * 构造支付宝App支付(alipay.trade.app.pay)的订单串，交给 PayTask.payV2。
     * The merchant's app_id and RSA2 private key are not part of the project, so the string
     * carries neither app_id nor sign.
     */
    public static String getOrderInfo(String orderId, String money, String notifyUrl) {
        // subject reuses the order id, so out_trade_no and subject carry the same text.
        Map<String, String> biz = new HashMap<>();
        biz.put("out_trade_no", orderId);
        biz.put("total_amount", money);
        biz.put("subject", orderId);
        biz.put("product_code", "QUICK_MSECURITY_PAY");
        biz.put("timeout_express", "30m");

        // TreeMap orders keys alphabetically, so output runs biz_content, charset, method,
        // notify_url, timestamp, version.
        Map<String, String> params = new TreeMap<>();
        params.put("biz_content", new JSONObject(biz).toString());
        params.put("charset", "utf-8");
        params.put("method", "alipay.trade.app.pay");
        params.put("notify_url", notifyUrl);
        params.put("timestamp", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(new Date()));
        params.put("version", "1.0");

        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, String> entry : params.entrySet()) {
            if (sb.length() > 0) {
                sb.append('&');
            }
            // Only values are encoded; form encoding turns the timestamp's space into '+' and each
            // ':' into %3A.
            sb.append(entry.getKey()).append('=').append(encode(entry.getValue()));
        }
        return sb.toString();
    }

    private static String encode(String value) {
        try {
            // UTF-8 must exist on every Java platform, so the raw-value fallback only satisfies
            // the checked exception.
            return URLEncoder.encode(value, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            return value;
        }
    }
}
