package com.veldador.alineroad.ui.mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import android.widget.TextView;

import com.veldador.alineroad.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

/** J49: payout accounts, listed and added. */
public class PackageListActivityTest extends MineTestBase {

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static AddPackageActivity openNext(Activity from) {
        Intent next = shadowOf(from).getNextStartedActivity();
        assertEquals(AddPackageActivity.class.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(AddPackageActivity.class, next).setup().get();
    }

    @Test
    public void addedAccountIsListedAndOpensForEditing() throws Exception {
        login("13800000001");
        ActivityController<PackageListActivity> list = Robolectric.buildActivity(PackageListActivity.class).setup();
        waitFor(() -> "暂无数据".equals(toast()));
        list.get().findViewById(R.id.layout_title_right).performClick();
        AddPackageActivity add = openNext(list.get());
        assertEquals("添加", text(add, R.id.tv_title_middle));
        ((EditText) add.findViewById(R.id.edit_name)).setText("王明");
        ((EditText) add.findViewById(R.id.edit_zfb_account)).setText("wm@example.com");
        add.findViewById(R.id.btn_save).performClick();
        waitFor(() -> "保存成功".equals(toast()));
        assertTrue(add.isFinishing());

        list.pause().resume();
        RecyclerView rows = list.get().findViewById(R.id.recycler_package_list);
        waitFor(() -> rows.getAdapter().getItemCount() == 1);
        RecyclerView.ViewHolder row = rows.findViewHolderForAdapterPosition(0);
        assertEquals("王明", ((TextView) row.itemView.findViewById(R.id.tv_name)).getText().toString());
        assertEquals("支付宝账号：wm@example.com", ((TextView) row.itemView.findViewById(R.id.tv_zfb_username)).getText().toString());

        row.itemView.performClick();
        AddPackageActivity edit = openNext(list.get());
        assertEquals("修改", text(edit, R.id.tv_title_middle));
        assertEquals("王明", text(edit, R.id.edit_name));
        assertEquals("wm@example.com", text(edit, R.id.edit_zfb_account));
    }
}
