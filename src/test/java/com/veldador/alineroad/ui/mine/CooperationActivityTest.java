/*
 * Checks the cooperation form. A filled form is sent, the server stores it and the screen closes.
 * Submitting with blank fields shows the prompt for the first empty field and keeps the screen
 * open.
 */
package com.veldador.alineroad.ui.mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.google.gson.JsonObject;
import com.veldador.alineroad.R;

import org.junit.Test;

/** The cooperation form. */
public class CooperationActivityTest extends MineTestBase {

    @Test
    public void filledFormIsSubmitted() {
        CooperationActivity a = open(CooperationActivity.class);
        type(a, R.id.edit_name, "张经理");
        type(a, R.id.edit_phone, "13912345678");
        type(a, R.id.edit_city, "乌鲁木齐");
        type(a, R.id.edit_intention, "驾考题库合作");
        a.findViewById(R.id.btn_submit).performClick();
        waitFor(() -> "提交成功".equals(toast()));
        assertTrue(a.isFinishing());
        // stored() returns the last server row whose name field matches, so earlier rows with the
        // same name are ignored.
        JsonObject kept = stored("cooperations", "name", "张经理");
        // The three stored fields are joined with single spaces so that one comparison checks them
        // all.
        assertEquals("13912345678 乌鲁木齐 驾考题库合作", kept.get("mobile").getAsString() + " " + kept.get("city").getAsString()
                + " " + kept.get("description").getAsString());
    }

    @Test
    public void eachEmptyFieldIsRefused() {
        CooperationActivity a = open(CooperationActivity.class);
        // Fields are filled one at a time, in the order name, phone, city, description. Each
        // submit therefore shows the prompt for the next field still empty, which shows the checks
        // run in that order.
        a.findViewById(R.id.btn_submit).performClick();
        assertEquals("请输入您的名字", toast());
        type(a, R.id.edit_name, "张经理");
        a.findViewById(R.id.btn_submit).performClick();
        assertEquals("请输入您的联系方式", toast());
        type(a, R.id.edit_phone, "13912345678");
        a.findViewById(R.id.btn_submit).performClick();
        assertEquals("请输入您业务所在城市", toast());
        type(a, R.id.edit_city, "乌鲁木齐");
        a.findViewById(R.id.btn_submit).performClick();
        assertEquals("请介绍您的产品", toast());
        assertFalse(a.isFinishing());
    }
}
