/*
 * Tests the Mine tab of the main screen. openMine() opens the tab and empties the started-activity
 * queue, so open(main, id) reads only the intent that its own click starts. A signed-in user sees
 * a header with name, VIP badge and school, and each row opens its screen; a guest's header and
 * login-only rows open LoginActivity. A user without a nickname shows the phone number and no
 * badge. The service-phone dialog places a call only on confirm.
 */
package com.veldador.alineroad.ui.mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.veldador.alineroad.R;
import com.veldador.alineroad.ui.MainActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

/** The account centre (Mine tab). */
public class MineFragmentTest extends MineTestBase {

    /**
     * Clearing the queue drops intents started while the main screen and tab opened, which would
     * otherwise be read first.
     */
    private MainActivity openMine() {
        MainActivity main = open(MainActivity.class);
        main.findViewById(R.id.layout_main_mine).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        shadowOf(main).clearNextStartedActivities();
        return main;
    }

    /** Clicks a row and answers the name of the screen it started. */
    private static String open(MainActivity main, int id) {
        main.findViewById(id).performClick();
        // Keeps only what follows the last dot, so a name such as ".ui.mine.TopUpActivity" or a
        // fully qualified one both become "TopUpActivity".
        return shadowOf(main).getNextStartedActivity().getComponent().getShortClassName().replaceAll(".*\\.", "");
    }

    @Test
    public void loggedInHeaderShowsTheUserAndEachRowOpensItsScreen() throws Exception {
        // The VIP flag is set on the server's user record before signIn, which copies it into the
        // stored key_is_vip.
        server.user("13800000002").addProperty("vip", "1");
        signIn("13800000002");
        MainActivity main = openMine();
        assertEquals(View.GONE, main.findViewById(R.id.layout_mine_unlogin).getVisibility());
        assertEquals("阿依古丽", text(main, R.id.tv_mine_name));
        assertEquals(View.VISIBLE, main.findViewById(R.id.tv_mine_is_vip).getVisibility());
        assertEquals("博格达驾校", text(main, R.id.tv_mine_school_name));

        // Each open() consumes one intent from the queue, so the rows are checked in turn and each
        // assertion sees only its own row's intent.
        assertEquals("UserInfoActivity", open(main, R.id.layout_mine_logined));
        assertEquals("TopUpActivity", open(main, R.id.layout_mine_balance));
        assertEquals("MyOrderActivity", open(main, R.id.layout_mine_order));
        assertEquals("H5Activity", open(main, R.id.layout_mine_agreement));
        assertEquals("PackageListActivity", open(main, R.id.layout_mine_card_bag));
        assertEquals("CooperationActivity", open(main, R.id.layout_mine_cooperation));
        assertEquals("CollectListActivity", open(main, R.id.layout_mine_collection));
        assertEquals("SettingActivity", open(main, R.id.layout_mine_setting));
    }

    @Test
    public void guestHeaderAndRowsThatNeedALoginOpenLogin() {
        MainActivity main = openMine();
        assertEquals(View.GONE, main.findViewById(R.id.layout_mine_logined).getVisibility());
        // The guest header and the balance and order rows all start LoginActivity.
        assertEquals("LoginActivity", open(main, R.id.layout_mine_unlogin));
        assertEquals("LoginActivity", open(main, R.id.layout_mine_balance));
        assertEquals("LoginActivity", open(main, R.id.layout_mine_order));
    }

    @Test
    public void userWithoutNicknameShowsThePhoneAndNoVipBadge() throws Exception {
        // This user has no nickname on the server, so the name field falls back to the phone
        // number.
        signIn("13800000003");
        MainActivity main = openMine();
        assertEquals("13800000003", text(main, R.id.tv_mine_name));
        shows(main.findViewById(R.id.iv_mine_head)); // the default head
        assertEquals(View.GONE, main.findViewById(R.id.tv_mine_is_vip).getVisibility());
    }

    @Test
    public void servicePhoneDialogCallsOnlyWhenConfirmed() {
        MainActivity main = openMine();
        main.findViewById(R.id.layout_mine_kefu).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("是否拨打0000-0000000", ((TextView) dialog.findViewById(R.id.tv_dialog_phone)).getText().toString());
        // Cancelling closes the dialog without starting anything, so the queue is still empty.
        dialog.findViewById(R.id.tv_dialog_cancle).performClick();
        assertFalse(dialog.isShowing());
        assertEquals(null, shadowOf(main).getNextStartedActivity());

        main.findViewById(R.id.layout_mine_kefu).performClick();
        dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.tv_dialog_call).performClick();
        Intent call = shadowOf(main).getNextStartedActivity();
        // Confirming starts an ACTION_CALL intent whose tel: URI holds the number shown in the
        // dialog.
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:0000-0000000", call.getDataString());
        assertFalse(dialog.isShowing());
    }
}
