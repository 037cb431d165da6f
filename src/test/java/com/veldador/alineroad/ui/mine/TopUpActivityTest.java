/*
 * Tests the balance top-up screen: preset amount tiles, a custom-amount tile that opens a dialog,
 * and payment by Alipay or WeChat against the test server. Each test signs a user in, opens the
 * screen, picks a tile and submits, then reads the stored recharge order and the user's balance
 * from the server. Alipay here answers unpaid, so its order stays unpaid and the balance is left
 * alone. The WeChat test feeds WeChat's answers back by hand, then marks the prepay order paid on
 * the server and sees the balance rise.
 */
package com.veldador.alineroad.ui.mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import com.google.gson.JsonObject;
import com.veldador.alineroad.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;

/** Top up the balance. */
public class TopUpActivityTest extends MineTestBase {

    private TopUpActivity open(String user) throws Exception {
        signIn(user);
        TopUpActivity a = open(TopUpActivity.class);
        // Runs the main looper's pending work so that posted start-up work has finished before any
        // tile is read or clicked.
        shadowOf(Looper.getMainLooper()).idle();
        return a;
    }

    private static View tile(TopUpActivity a, int position) {
        return row(a.findViewById(R.id.recycler_top_up), position);
    }

    private static String tileText(TopUpActivity a, int position) {
        return text(tile(a, position), R.id.tv_money);
    }

    private static void pick(TopUpActivity a, int position) {
        tile(a, position).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private String balance() {
        // Always reads user 13800000001, the account both balance tests sign in; the custom-amount
        // test uses another user and never calls it.
        return stored("users", "user_name", "13800000001").get("balance").getAsString();
    }

    @Test
    public void alipayTopUpStaysUnpaidAndLeavesTheBalance() throws Exception {
        server.user("13800000001").addProperty("balance", "100.00");
        TopUpActivity a = open("13800000001");
        // Position 5, the last tile, is the custom amount; position 0 is a preset worth 10.00, as
        // the stored order's price shows.
        assertEquals("自定义金额", tileText(a, 5));
        pick(a, 0);
        a.findViewById(R.id.btn_top_up_submit).performClick();
        waitFor(() -> "您已取消支付".equals(toast()));
        assertFalse(a.isFinishing());
        JsonObject order = stored("orders", "kind", "recharge");
        // Price and pay status are joined so that one assertion checks both: 10.00, and 0 for
        // unpaid.
        assertEquals("10.00 0", order.get("price").getAsString() + " " + order.get("pay_status").getAsString());
        assertEquals("100.00", balance());
    }

    @Test
    public void wechatTopUpGoesToWechatAndItsAnswerIsShown() throws Exception {
        server.user("13800000001").addProperty("balance", "100.00");
        TopUpActivity a = open("13800000001");
        a.findViewById(R.id.layout_top_up_wx).performClick();
        pick(a, 1);
        a.findViewById(R.id.btn_top_up_submit).performClick();
        // recharge_balance, then wepay_recharge_prepay; its signed order goes to WeChat, which is not installed here
        waitFor(() -> ShadowLog.getLogsForTag("MicroMsg.SDK.WXApiImplV10").stream()
                .anyMatch(l -> l.msg.contains("sendReq failed")));
        // -2 is WeChat's user-cancelled code and 0 its success code. The cancel toast leaves the
        // screen open, while success finishes it.
        wechatReturns(-2);
        assertEquals("您已取消充值", toast());
        assertFalse(a.isFinishing());
        wechatReturns(0);
        assertEquals("充值成功", toast());
        assertTrue(a.isFinishing());
        // the balance rises once WeChat's server reports the order paid
        assertEquals("100.00", balance());
        String prepayid = stored("orders", "kind", "recharge").get("prepayid").getAsString();
        server.wechatPaid(prepayid);
        // Tile 1 is worth 30.00: the balance of 100.00 becomes 130.00 only after the server
        // records the WeChat payment.
        assertEquals("130.00", balance());
    }

    @Test
    public void customAmountIsCheckedAndSent() throws Exception {
        TopUpActivity a = open("13800000003");
        a.findViewById(R.id.btn_top_up_submit).performClick();
        assertEquals("请选择充值金额或输入自定义金额", toast());
        pick(a, 5);
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        EditText money = dialog.findViewById(R.id.edit_custom_money);
        dialog.findViewById(R.id.btn_submit).performClick();
        assertEquals("请输入充值的金额", toast());
        // 5001 is one over the limit and is refused, while 5000 is accepted, so the 5000 limit is
        // inclusive.
        money.setText("5001");
        dialog.findViewById(R.id.btn_submit).performClick();
        assertEquals("最多充值5000元", toast());
        money.setText("5000");
        dialog.findViewById(R.id.btn_submit).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(dialog.isShowing());
        // The accepted amount becomes the custom tile's label, and the order then sent is priced
        // 5000.00.
        assertEquals("5000元", tileText(a, 5));
        a.findViewById(R.id.btn_top_up_submit).performClick();
        waitFor(() -> "您已取消支付".equals(toast()));
        assertEquals("5000.00", stored("orders", "kind", "recharge").get("price").getAsString());
    }
}
