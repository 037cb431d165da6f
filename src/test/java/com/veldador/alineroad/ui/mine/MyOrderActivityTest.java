/*
 * Tests the order list for one user with twelve school enrolments. Eleven are unpaid and the
 * twelfth is paid through the server's payment flow. Orders load ten to a page, newest first, with
 * school, course, state and price on each row. Load-more shows all twelve, refresh returns to ten,
 * a refresh after signing in as someone else shows that user's empty list, and a failed load-more
 * is retried on the same page.
 */
package com.veldador.alineroad.ui.mine;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.ListView;

import com.veldador.alineroad.R;

import org.junit.Test;

/** My orders. */
public class MyOrderActivityTest extends MineTestBase {

    private static final String USER = "13800000001";

    /** Eleven unpaid enrolments at 天山驾校, then one at 博格达驾校 that WeChat reports paid. */
    private void enrol() throws Exception {
        // Eleven unpaid orders plus one paid order make twelve: a first page of 10 and a second
        // page of 2.
        for (int i = 0; i < 11; i++) {
            post("school_apply", "school_id", "1", "course_id", "101", "real_name", "王明", "sex", "男", "phone", USER, "user_name", USER);
        }
        // The order id is read from a data object nested inside the response's data object.
        String id = post("school_apply", "school_id", "2", "course_id", "201", "real_name", "王明", "sex", "男", "phone", USER,
                "user_name", USER).getAsJsonObject("data").getAsJsonObject("data").get("school_order_id").getAsString();
        String prepayid = post("wepay_school_prepay", "cashnum", "3500.0", "school_order_id", id, "user_name", USER)
                .getAsJsonObject("data").get("prepayid").getAsString();
        // The server is told the prepay order was paid, so this newest order shows as paid in row
        // 0.
        server.wechatPaid(prepayid);
    }

    /**
     * Signs in first, because enrol() posts orders for USER and the screen lists the signed-in
     * user's orders.
     */
    private MyOrderActivity open() throws Exception {
        signIn(USER);
        enrol();
        MyOrderActivity a = open(MyOrderActivity.class);
        waitFor(() -> rows(a) > 0);
        return a;
    }

    private static int rows(MyOrderActivity a) {
        return ((ListView) a.findViewById(R.id.lv_orders)).getCount();
    }

    private static String row(MyOrderActivity a, int i) {
        ListView list = a.findViewById(R.id.lv_orders);
        // Builds the row through the adapter with no view to recycle, so any position can be read,
        // including rows off screen.
        View v = list.getAdapter().getView(i, null, list);
        return text(v, R.id.tv_school_name) + " " + text(v, R.id.tv_course_name) + " " + text(v, R.id.tv_state) + " " + text(v, R.id.tv_price);
    }

    @Test
    public void ordersArePagedWithTheirStateAndRefreshStartsOver() throws Exception {
        MyOrderActivity a = open();
        assertEquals(10, rows(a));
        assertEquals("博格达驾校 C1手动挡 已支付 3500", row(a, 0));
        assertEquals("天山驾校 C1手动挡普通班 未付款 3800", row(a, 1));
        pull(a.findViewById(R.id.refreshLayout), false);
        waitFor(() -> rows(a) == 12);
        pull(a.findViewById(R.id.refreshLayout), true);
        waitFor(() -> rows(a) == 10);
        assertEquals("博格达驾校 C1手动挡 已支付 3500", row(a, 0));
        pull(a.findViewById(R.id.refreshLayout), false);
        waitFor(() -> rows(a) == 12);
        // another user, with no orders, refreshes the screen
        signIn("13800000002");
        pull(a.findViewById(R.id.refreshLayout), true);
        waitFor(() -> rows(a) == 0);
    }

    /**
     * After the failed load-more, the retry must ask for the second page again; 12 rows means 10
     * plus the 2 on page two.
     */
    @Test
    public void failedLoadMoreDoesNotSkipAPage() throws Exception {
        MyOrderActivity a = open();
        serverDown();
        pull(a.findViewById(R.id.refreshLayout), false);
        waitFor(() -> "网络请求失败".equals(toast()));
        serverUp();
        pull(a.findViewById(R.id.refreshLayout), false);
        waitFor(() -> rows(a) == 12);
    }
}
