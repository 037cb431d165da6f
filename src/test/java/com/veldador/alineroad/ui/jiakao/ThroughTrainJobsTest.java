/*
 * Covers buying the through-train (VIP) from ThroughTrainActivity: choosing a school, paying by
 * balance or by the other route, and the PayResultActivity page. chooseSchool plays the school
 * picker by hand. It reads the intent that the school row started, builds ChooseSchoolActivity
 * from it, clicks a row and feeds the picker's result back to the train screen. vip() asks the
 * fake server for the user's vip flag, so each test can check whether the purchase took effect.
 */
package com.veldador.alineroad.ui.jiakao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.veldador.alineroad.R;
import com.veldador.alineroad.application.MyApplication;
import com.veldador.alineroad.ui.jiakao.k1k4.ChooseSchoolActivity;
import com.veldador.alineroad.ui.jiakao.k1k4.simulation.ThroughTrainActivity;
import com.veldador.alineroad.ui.pay.PayResultActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

/** Through-train (VIP) purchase and its result page. */
public class ThroughTrainJobsTest extends JiakaoBase {

    /**
     * Logs in without VIP. For the seed user ending in 3, the stored school is cleared so the
     * screen starts with none.
     */
    private static ThroughTrainActivity open(String user) {
        login(user, "0");
        if (user.endsWith("3")) { // the seed user with no school
            sp().putStringValue("key_school_id", "");
            sp().putStringValue("key_school_name", "");
        }
        return open(ThroughTrainActivity.class);
    }

    /** Picks the school at this row of ChooseSchoolActivity (乌鲁木齐). */
    private static void chooseSchool(ThroughTrainActivity train, int row) {
        train.findViewById(R.id.layout_school).performClick();
        Intent pick = shadowOf(train).getNextStartedActivity();
        // The city is placed in the app's temp map before the picker is built, so the picker lists
        // that city's schools.
        MyApplication.getInstance().getTempMap().put("location_city", "乌鲁木齐");
        ChooseSchoolActivity choose = Robolectric.buildActivity(ChooseSchoolActivity.class, pick).setup().get();
        ListView list = choose.findViewById(R.id.lv_school);
        // The school list fills asynchronously, so the test waits until an adapter is set.
        waitFor(() -> list.getAdapter() != null);
        list.performItemClick(null, row, row);
        // The picker's result intent is handed back to the train screen as an OK result for the
        // request intent.
        shadowOf(train).receiveResult(pick, Activity.RESULT_OK, shadowOf(choose).getResultIntent());
    }

    private String vip(String user) throws Exception {
        return post("getUserData", "user_name", user).getAsJsonObject("data").get("vip").getAsString();
    }

    @Test
    public void balancePaysTheOrderAndMakesTheUserVip() throws Exception {
        server.user("13800000001").addProperty("balance", "100.00");
        ThroughTrainActivity train = open("13800000001");
        assertEquals("天山驾校", text(train, R.id.tv_shcool));
        // Row 1 is a second school, whose number fills edit_school_no.
        chooseSchool(train, 1);
        assertEquals("博格达驾校 JX650002", text(train, R.id.tv_shcool) + " " + text(train, R.id.edit_school_no));
        train.findViewById(R.id.layout_balance).performClick();
        train.findViewById(R.id.btn_pay).performClick();
        // Payment completes later. The toast is read only after the next activity has started.
        waitFor(() -> shadowOf(train).peekNextStartedActivity() != null);
        assertEquals("支付成功", toast());

        Intent next = shadowOf(train).getNextStartedActivity();
        PayResultActivity result = Robolectric.buildActivity(PayResultActivity.class, next).setup().get();
        waitFor(() -> text(result, R.id.tv_pay_result).equals("恭喜您，支付成功！"));
        // The result page shows the order id passed in the intent and a price of 10 yuan.
        assertEquals(next.getStringExtra("traffic_order_id"), text(result, R.id.tv_orderid));
        assertEquals("10元", text(result, R.id.tv_pay_price));
        assertEquals("1", vip("13800000001"));
    }

    @Test
    public void alipayAnswersUnpaidAndNobodyBecomesVip() throws Exception {
        ThroughTrainActivity train = open("13800000001");
        ((TextView) train.findViewById(R.id.edit_school_no)).setText("JX650001");
        // When balance is not chosen, paying ends with a cancelled-payment toast, no screen starts
        // and vip stays "0".
        train.findViewById(R.id.btn_pay).performClick();
        waitFor(() -> "您已取消支付".equals(toast()));
        assertNull(shadowOf(train).getNextStartedActivity());
        assertEquals("0", vip("13800000001"));
    }

    @Test
    public void shortBalanceIsRefusedAndASchoolIsNeeded() throws Exception {
        ThroughTrainActivity train = open("13800000003");
        // Paying with no school is refused first. After row 0 and balance are chosen, the short
        // balance is refused and vip stays "0".
        train.findViewById(R.id.btn_pay).performClick();
        assertEquals("请选择驾校", toast());
        chooseSchool(train, 0);
        train.findViewById(R.id.layout_balance).performClick();
        train.findViewById(R.id.btn_pay).performClick();
        waitFor(() -> "余额不足".equals(toast()));
        assertNull(shadowOf(train).getNextStartedActivity());
        assertEquals("0", vip("13800000003"));
    }
}
