// Stand-in for the app's backend server: enrolment, top-up and through-train (VIP) orders, balance, WeChat prepay and payout accounts.
package alineroad.server;

import com.google.gson.JsonObject;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.UUID;

import static alineroad.server.Store.d;
import static alineroad.server.Store.fail;
import static alineroad.server.Store.fmt;
import static alineroad.server.Store.ok;
import static alineroad.server.Store.s;

final class PayApi {

    static void register(Map<String, StubServer.Api> m) {
        // All three kinds share the orders list and are told apart by kind: school, recharge or
        // traffic. Each route names its id parameter and kind, so an id of another kind finds
        // nothing.
        m.put("school_apply", PayApi::schoolApply);
        m.put("wepay_school_prepay", r -> prepay(r, "school_order_id", "school"));
        m.put("balancePay", r -> balancePay(r, "school_order_id", "school"));
        m.put("recharge_balance", PayApi::recharge);
        m.put("wepay_recharge_prepay", r -> prepay(r, "recharge_order_id", "recharge"));
        m.put("open_traffic_order", PayApi::openTraffic);
        m.put("wepay_traffic_prepay", r -> prepay(r, "traffic_order_id", "traffic"));
        m.put("wepay_traffic_query", PayApi::trafficQuery);
        m.put("myOrders", PayApi::myOrders);
        m.put("package_list", r -> {
            JsonObject u = r.store.user(r);
            if (u == null) return fail("请先登录");
            // Lists only the caller's own payout accounts, with their id, name and alipay.
            return ok(Store.all(r.store.rows("packages", p -> s(p, "user_name").equals(s(u, "user_name"))),
                    p -> Store.pick(p, "id", "name", "alipay")));
        });
        m.put("package_add", PayApi::packageAdd);
    }

    /** An order of this kind that belongs to the request's user, or null. */
    private static JsonObject order(StubServer.Req r, String idField, String kind, JsonObject user) {
        // The order must match the id, the kind and, when user is given, the owner. With user null
        // the owner is not checked; trafficQuery relies on this for its first lookup.
        JsonObject o = r.store.find("orders", "id", r.param(idField));
        return o != null && s(o, "kind").equals(kind) && (user == null || s(o, "user_name").equals(s(user, "user_name"))) ? o : null;
    }

    /** Marks an order paid: a top-up credits the balance, a through-train order makes the user VIP. */
    private static void paid(Store s, JsonObject order) {
        // pay_status is set first, and a school order gets no other change. A top-up of price
        // "20.00" on a balance of "10.50" leaves 30.5, written with two decimals through fmt.
        order.addProperty("pay_status", "1");
        JsonObject u = s.find("users", "user_name", s(order, "user_name"));
        if (s(order, "kind").equals("recharge")) u.addProperty("balance", fmt(d(s(u, "balance")) + d(s(order, "price")), 2));
        if (s(order, "kind").equals("traffic")) u.addProperty("vip", "1");
    }

    /** Pays an unpaid order from the balance when the balance covers the price. */
    private static JsonObject payFromBalance(Store s, JsonObject u, JsonObject order) {
        // Against a price of "30.00", a balance of "50.00" leaves 20.0, written through fmt; a
        // balance of "29.99" fails and nothing changes.
        if (s(order, "pay_status").equals("1")) return fail("订单已支付");
        double balance = d(s(u, "balance")), price = d(s(order, "price"));
        if (balance < price) return fail("余额不足");
        // The balance is debited before paid runs, so a through-train order paid this way both
        // costs the balance and sets vip.
        u.addProperty("balance", fmt(balance - price, 2));
        paid(s, order);
        return ok("支付成功", null);
    }

    private static JsonObject schoolApply(StubServer.Req r) {
        JsonObject u = r.store.user(r);
        if (u == null) return fail("请先登录");
        // A non-null result holds the school at index 0 and the course at index 1, as the fields
        // copied below show.
        JsonObject[] course = SchoolApi.course(r.store, r.param("school_id"), r.param("course_id"));
        if (course == null) return fail("课程不存在");
        if (r.param("real_name").isEmpty() || r.param("phone").isEmpty()) return fail("请填写姓名和手机号");
        // The price is copied from the course at enrolment, so later price changes do not touch
        // this order.
        JsonObject o = r.store.add("orders", Store.obj("kind", "school", "user_name", s(u, "user_name"), "pay_status", "0",
                "school_id", s(course[0], "id"), "school_name", s(course[0], "name"), "course_id", s(course[1], "id"),
                "course_name", s(course[1], "name"), "price", s(course[1], "price"), "real_name", r.param("real_name"),
                "sex", r.param("sex"), "phone", r.param("phone"), "requires", r.param("requires")));
        JsonObject data = new JsonObject();
        // The new id is nested as data.data.school_order_id.
        data.add("data", Store.obj("school_order_id", s(o, "id")));
        return ok("报名成功", data);
    }

    private static JsonObject balancePay(StubServer.Req r, String idField, String kind) {
        JsonObject u = r.store.user(r);
        if (u == null) return fail("请先登录");
        JsonObject o = order(r, idField, kind, u);
        return o == null ? fail("订单不存在") : payFromBalance(r.store, u, o);
    }

    private static JsonObject recharge(StubServer.Req r) {
        JsonObject u = r.store.user(r);
        if (u == null) return fail("请先登录");
        // The price must lie in (0, 5000]: "5000" passes, while "0" and "5000.01" fail. It is
        // stored with two decimals.
        double price = d(r.param("price"));
        if (price <= 0 || price > 5000) return fail("充值金额不正确");
        JsonObject o = r.store.add("orders", Store.obj("kind", "recharge", "user_name", s(u, "user_name"), "pay_status", "0",
                "price", fmt(price, 2)));
        JsonObject data = new JsonObject();
        data.add("data", Store.obj("recharge_order_id", s(o, "id")));
        return ok(data);
    }

    private static JsonObject openTraffic(StubServer.Req r) {
        JsonObject u = r.store.user(r);
        if (u == null) return fail("请先登录");
        // Checks run in this order: login, an existing school, then a non-empty identify_number.
        // The price is taken from the db's traffic_price when the order is made.
        if (r.store.find("schools", "id", r.param("school_id")) == null) return fail("请选择驾校");
        if (r.param("identify_number").isEmpty()) return fail("请输入驾校编号");
        JsonObject o = r.store.add("orders", Store.obj("kind", "traffic", "user_name", s(u, "user_name"), "pay_status", "0",
                "school_id", r.param("school_id"), "identify_number", r.param("identify_number"), "price", s(r.store.db, "traffic_price")));
        return ok(Store.obj("traffic_order_id", s(o, "id")));
    }

    /** With user_name: pays the through-train order from the balance. Without: reports whether it is paid. */
    private static JsonObject trafficQuery(StubServer.Req r) {
        // The order is found by id and kind only, so a paid order answers success to anyone who
        // asks. An unpaid one needs user_name, and the owner must then match.
        JsonObject o = order(r, "traffic_order_id", "traffic", null);
        if (o == null) return fail("订单不存在");
        if (s(o, "pay_status").equals("1")) return ok("支付成功", null);
        if (r.param("user_name").isEmpty()) return fail("订单未支付");
        JsonObject u = r.store.user(r);
        if (u == null || !s(o, "user_name").equals(s(u, "user_name"))) return fail("订单不存在");
        return payFromBalance(r.store, u, o);
    }

    /** WeChat app-pay parameters for an unpaid order; WeChat's notify (only tests act as WeChat) later marks it paid. */
    private static JsonObject prepay(StubServer.Req r, String idField, String kind) throws Exception {
        JsonObject u = r.store.user(r);
        if (u == null) return fail("请先登录");
        JsonObject o = order(r, idField, kind, u);
        if (o == null) return fail("订单不存在");
        if (s(o, "pay_status").equals("1")) return fail("订单已支付");
        // cashnum must equal the order price within 0.001, so a price of "30.00" accepts "30" and
        // rejects "29.99".
        if (Math.abs(d(r.param("cashnum")) - d(s(o, "price"))) > 0.001) return fail("支付金额与订单不符");
        JsonObject wechat = r.store.db.getAsJsonObject("wechat");
        String prepayid = "wx" + UUID.randomUUID().toString().replace("-", "");
        // The prepay id is stored on the order so that wechatNotify can find it. A second prepay
        // replaces it, and a notify for the earlier id then answers FAIL.
        o.addProperty("prepayid", prepayid);
        // TreeMap keeps the keys sorted, so the signed text lists appid, noncestr, package,
        // partnerid, prepayid and timestamp in that order, each as key=value&, followed by key=
        // and the wechat key value.
        Map<String, String> f = new TreeMap<>();
        f.put("appid", s(wechat, "appid"));
        f.put("partnerid", s(wechat, "partnerid"));
        f.put("prepayid", prepayid);
        f.put("package", "Sign=WXPay");
        f.put("noncestr", UUID.randomUUID().toString().replace("-", ""));
        // The timestamp is in whole seconds.
        f.put("timestamp", String.valueOf(System.currentTimeMillis() / 1000));
        StringBuilder text = new StringBuilder();
        for (Map.Entry<String, String> e : f.entrySet()) text.append(e.getKey()).append('=').append(e.getValue()).append('&');
        text.append("key=").append(s(wechat, "key"));
        byte[] md5 = MessageDigest.getInstance("MD5").digest(text.toString().getBytes(StandardCharsets.UTF_8));
        JsonObject data = new JsonObject();
        f.forEach(data::addProperty);
        // The MD5 digest is written as 32 upper-case hex digits, with %032X keeping the leading
        // zeros that BigInteger drops. The reply carries the six fields and the sign, not the key.
        data.addProperty("sign", String.format("%032X", new BigInteger(1, md5)));
        return ok(data);
    }

    /** WeChat's payment notification for a prepay id. */
    static String wechatNotify(Store s, String prepayid) {
        // A repeated notify for the same id answers SUCCESS without crediting the balance or
        // granting vip again, because paid runs only for unpaid orders.
        JsonObject o = s.find("orders", "prepayid", prepayid);
        if (o == null) return "FAIL";
        if (!s(o, "pay_status").equals("1")) paid(s, o);
        return "SUCCESS";
    }

    /** The user's enrolment orders (type "1"), newest first. */
    private static JsonObject myOrders(StubServer.Req r) {
        JsonObject u = r.store.user(r);
        if (u == null) return fail("请先登录");
        // Only school orders are listed, and each one's price is answered as order_price.
        List<JsonObject> rows = r.store.rows("orders", o -> s(o, "kind").equals("school") && s(o, "user_name").equals(s(u, "user_name")));
        rows.sort(Store.NEWEST);
        return ok(Store.page(rows, r, o -> {
            JsonObject item = Store.pick(o, "school_name", "course_name", "pay_status");
            item.addProperty("order_price", s(o, "price"));
            return item;
        }));
    }

    private static JsonObject packageAdd(StubServer.Req r) {
        JsonObject u = r.store.user(r);
        if (u == null) return fail("请先登录");
        // Each call adds a new account row and nothing is replaced or deduplicated, so
        // package_list may show the same account twice.
        if (r.param("name").isEmpty() || r.param("alipay").isEmpty()) return fail("请填写姓名和支付宝账号");
        r.store.add("packages", Store.obj("user_name", s(u, "user_name"), "name", r.param("name"), "alipay", r.param("alipay")));
        return ok("保存成功", null);
    }
}
