/*
 * Tests the payout-account list and its add/edit screen. An empty list shows a no-data toast, and
 * the title's right button opens AddPackageActivity in add mode. A saved account appears after the
 * list resumes, and tapping it opens the same screen in edit mode with its fields filled. A failed
 * refresh ends so that the next refresh runs, and after switching users that refresh shows the new
 * user's empty list.
 */
package com.veldador.alineroad.ui.mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.veldador.alineroad.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

/** Payout accounts, listed and added. */
public class PackageListActivityTest extends MineTestBase {

    @Test
    public void addedAccountIsListedAndOpensForEditing() throws Exception {
        signIn("13800000001");
        // A controller is kept so the list can be paused and resumed later in the test.
        ActivityController<PackageListActivity> list = Robolectric.buildActivity(PackageListActivity.class).setup();
        waitFor(() -> "暂无数据".equals(toast()));
        list.get().findViewById(R.id.layout_title_right).performClick();
        AddPackageActivity add = follow(list.get(), AddPackageActivity.class);
        assertEquals("添加", text(add, R.id.tv_title_middle));
        type(add, R.id.edit_name, "王明");
        type(add, R.id.edit_zfb_account, "wm@example.com");
        add.findViewById(R.id.btn_save).performClick();
        waitFor(() -> "保存成功".equals(toast()));
        assertTrue(add.isFinishing());

        // The saved account appears only after the list is paused and resumed, so the list reloads
        // on resume.
        list.pause().resume();
        RecyclerView rows = list.get().findViewById(R.id.recycler_package_list);
        waitFor(() -> rows.getAdapter().getItemCount() == 1);
        View row = row(rows, 0);
        assertEquals("王明", text(row, R.id.tv_name));
        assertEquals("支付宝账号：wm@example.com", text(row, R.id.tv_zfb_username));

        // The same activity class serves both modes; its title tells which mode it is in.
        row.performClick();
        AddPackageActivity edit = follow(list.get(), AddPackageActivity.class);
        assertEquals("修改", text(edit, R.id.tv_title_middle));
        assertEquals("王明", text(edit, R.id.edit_name));
        assertEquals("wm@example.com", text(edit, R.id.edit_zfb_account));

        // a failed pull-to-refresh ends; the next one shows another user's empty list
        serverDown();
        pull(list.get().findViewById(R.id.refreshlayout), true);
        waitFor(() -> "网络请求失败".equals(toast()));
        serverUp();
        // Signing in as another user before the retried refresh makes it load that user's
        // accounts, of which there are none.
        signIn("13800000002");
        pull(list.get().findViewById(R.id.refreshlayout), true);
        waitFor(() -> rows.getAdapter().getItemCount() == 0);
    }
}
