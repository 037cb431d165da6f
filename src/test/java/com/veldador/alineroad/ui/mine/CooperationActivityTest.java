package com.veldador.alineroad.ui.mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;

import com.google.gson.JsonObject;
import com.veldador.alineroad.R;

import org.junit.Test;
import org.robolectric.Robolectric;

/** J50: the cooperation form. */
public class CooperationActivityTest extends MineTestBase {

    private static void fill(CooperationActivity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    @Test
    public void filledFormIsSubmitted() {
        CooperationActivity a = Robolectric.buildActivity(CooperationActivity.class).setup().get();
        fill(a, R.id.edit_name, "张经理");
        fill(a, R.id.edit_phone, "13912345678");
        fill(a, R.id.edit_city, "乌鲁木齐");
        fill(a, R.id.edit_intention, "驾考题库合作");
        a.findViewById(R.id.btn_submit).performClick();
        waitFor(() -> "提交成功".equals(toast()));
        assertTrue(a.isFinishing());
        JsonObject kept = stored("cooperations", "name", "张经理");
        assertEquals("13912345678 乌鲁木齐 驾考题库合作", kept.get("mobile").getAsString() + " " + kept.get("city").getAsString()
                + " " + kept.get("description").getAsString());
    }

    @Test
    public void eachEmptyFieldIsRefused() {
        CooperationActivity a = Robolectric.buildActivity(CooperationActivity.class).setup().get();
        a.findViewById(R.id.btn_submit).performClick();
        assertEquals("请输入您的名字", toast());
        fill(a, R.id.edit_name, "张经理");
        a.findViewById(R.id.btn_submit).performClick();
        assertEquals("请输入您的联系方式", toast());
        fill(a, R.id.edit_phone, "13912345678");
        a.findViewById(R.id.btn_submit).performClick();
        assertEquals("请输入您业务所在城市", toast());
        fill(a, R.id.edit_city, "乌鲁木齐");
        a.findViewById(R.id.btn_submit).performClick();
        assertEquals("请介绍您的产品", toast());
        assertFalse(a.isFinishing());
    }
}
