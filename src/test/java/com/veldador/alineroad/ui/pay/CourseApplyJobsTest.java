/*
 * Tests enrolling in a driving school course and paying for it. The form needs a name, a sex and a
 * phone; it sends an order to the server and opens the payment screen. The tests then pay by
 * Alipay, which here answers unpaid, by the balance, which must cover the price, or by WeChat,
 * whose answers are fed back by hand. Each test checks screen texts and toasts, then reads the
 * stored order and student from the server's rows.
 */
package com.veldador.alineroad.ui.pay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.support.v7.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.veldador.alineroad.R;
import com.veldador.alineroad.ServerTest;
import com.veldador.alineroad.ui.home.jiaxiao.DrivingSchoolActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowLog;

/** The enrolment form, and paying it by Alipay (answers unpaid), WeChat or the balance. */
public class CourseApplyJobsTest extends ServerTest {

    /** The first row of a stored list: the enrolment order, or the seeded student 13800000001. */
    private JsonObject stored(String list) {
        // get(0) throws on an empty array, so this is only called after the test has made a row in
        // that list.
        return JsonParser.parseString(server.rows(list)).getAsJsonArray().get(0).getAsJsonObject();
    }

    /** Sends the filled form; the payment screen it opens. */
    private static CourseApplyStep2Activity send(CourseApplyActivity apply) {
        apply.findViewById(R.id.btn_commit).performClick();
        // Waiting until the form finishes gives its server call time to end before the payment
        // screen it started is followed.
        waitFor(apply::isFinishing);
        return follow(apply, CourseApplyStep2Activity.class);
    }

    /** Student 13800000001 enrols in course 101 of school 1 (3800), as the details page opens the form. */
    private static CourseApplyStep2Activity enrol() {
        login("13800000001");
        CourseApplyActivity apply = open(CourseApplyActivity.class, "SchoolId", "1", "CourseId", "101", "CourseName", "C1手动挡普通班",
                "CoursePrice", "3800");
        // The same text fills all three required fields; the form only needs them to be non-empty.
        for (int id : new int[]{R.id.et_real_name, R.id.et_sex, R.id.et_phone}) {
            type(apply, id, "王明");
        }
        return send(apply);
    }

    @Test
    public void enrolmentFormNeedsItsFieldsAndMakesAnUnpaidOrder() {
        login("13800000001");
        DrivingSchoolActivity school = open(DrivingSchoolActivity.class, "schoolId", "1");
        RecyclerView lessons = school.findViewById(R.id.recycler_school_details_lesson);
        // The school page loads its two courses and its title from the server, and both must be in
        // before a row is clicked.
        waitFor(() -> lessons.getAdapter().getItemCount() == 2 && !text(school, R.id.tv_title_middle).isEmpty());
        // Row 1 is the second course, the C2 VIP class at 4600.0, which the stored order records
        // as course 102.
        row(lessons, 1).findViewById(R.id.btn_item_lesson_apply).performClick();
        CourseApplyActivity apply = follow(school, CourseApplyActivity.class);
        assertEquals("C2自动挡VIP班 4600.0元", text(apply, R.id.tv_course_name) + " " + text(apply, R.id.tv_total));
        String[] missing = {"请填写您的真实姓名", "请填写您的性别", "请填写您的手机号"};
        int[] fields = {R.id.et_real_name, R.id.et_sex, R.id.et_phone};
        // Each pass clicks submit with the next field still empty, expects that field's toast,
        // then fills it; the messages come in the order name, sex, phone.
        for (int i = 0; i < 3; i++) {
            apply.findViewById(R.id.btn_commit).performClick();
            assertEquals(missing[i], toast());
            type(apply, fields[i], "王明");
        }
        type(apply, R.id.et_request, "周末练车");
        CourseApplyStep2Activity pay = send(apply);
        // The school name's text ends in two line breaks, so the expected string holds them before
        // the pay state.
        assertEquals("天山驾校\n\n费用合计 未付款 确认支付4600.0元", text(pay, R.id.tv_school_name) + " "
                + text(pay, R.id.tv_payStates) + " " + text(pay, R.id.btn_commit));
        JsonObject order = stored("orders");
        // The price is stored as 4600 without the form's decimal, and pay_status 0 is unpaid,
        // turning to 1 once paid in the other tests.
        assertEquals("102 4600 周末练车 0", order.get("course_id").getAsString() + " " + order.get("price").getAsString()
                + " " + order.get("requires").getAsString() + " " + order.get("pay_status").getAsString());
    }

    @Test
    public void alipayAnswersUnpaidAndTheOrderStaysUnpaid() {
        CourseApplyStep2Activity pay = enrol();
        pay.findViewById(R.id.btn_commit).performClick();
        waitFor(() -> "您已取消支付".equals(toast()));
        assertFalse(pay.isFinishing());
        assertEquals("0", stored("orders").get("pay_status").getAsString());
    }

    @Test
    public void balancePaysOnlyWhenItCoversThePrice() throws Exception {
        server.user("13800000001").addProperty("balance", "100.00");
        CourseApplyStep2Activity pay = enrol();
        pay.findViewById(R.id.layout_balance).performClick();
        pay.findViewById(R.id.btn_commit).performClick();
        // A balance of 100.00 is below the 3800 course price, so the payment is refused and the
        // screen stays open.
        waitFor(() -> "余额不足".equals(toast()));
        assertFalse(pay.isFinishing());

        // a top-up of 5000 paid through WeChat makes the balance 5100
        String recharge = post("recharge_balance", "price", "5000.00", "user_name", "13800000001")
                .getAsJsonObject("data").getAsJsonObject("data").get("recharge_order_id").getAsString();
        // The recharge order id sits under data.data in the recharge_balance reply, while the
        // prepay reply carries prepayid directly under data.
        server.wechatPaid(post("wepay_recharge_prepay", "cashnum", "5000.00",
                "recharge_order_id", recharge, "user_name", "13800000001").getAsJsonObject("data").get("prepayid").getAsString());
        pay.findViewById(R.id.btn_commit).performClick();
        waitFor(pay::isFinishing);
        assertEquals("报名成功", toast());
        assertEquals("1", stored("orders").get("pay_status").getAsString());
        // 100.00 plus the 5000.00 top-up is 5100.00, and paying the 3800 course leaves 1300.00.
        assertEquals("1300.00", stored("users").get("balance").getAsString());
    }

    @Test
    public void wechatPaymentEndsWithWechatsAnswer() throws Exception {
        CourseApplyStep2Activity pay = enrol();
        pay.findViewById(R.id.layout_wechat).performClick();
        pay.findViewById(R.id.btn_commit).performClick();
        // wepay_school_prepay's signed order goes to WeChat, which is not installed here
        waitFor(() -> ShadowLog.getLogsForTag("MicroMsg.SDK.WXApiImplV10").stream().anyMatch(l -> l.msg.contains("sendReq failed")));
        // -2 is WeChat's user-cancelled code: the cancel toast shows and the payment screen stays
        // open, while 0, success, finishes it.
        wechatReturns(-2);
        assertEquals("您已取消支付", toast());
        assertFalse(pay.isFinishing());
        wechatReturns(0);
        assertEquals("报名成功", toast());
        assertTrue(pay.isFinishing());
        // the order is paid once WeChat's server reports it
        server.wechatPaid(stored("orders").get("prepayid").getAsString());
        assertEquals("1", stored("orders").get("pay_status").getAsString());
    }
}
