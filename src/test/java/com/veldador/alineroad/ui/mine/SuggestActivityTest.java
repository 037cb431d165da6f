/*
 * Drives the feedback screen. A type chosen from a popup list, a description and a phone number
 * must all be filled before a submit is accepted; a complete form is stored by the server and
 * closes the screen. pickType opens the popup, lets the main looper run, and clicks one row of its
 * six-item list, which must also close the popup.
 */
package com.veldador.alineroad.ui.mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.widget.PopupWindow;

import com.google.gson.JsonObject;
import com.veldador.alineroad.R;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/** Feedback. */
public class SuggestActivityTest extends MineTestBase {

    /** Opens the type popup and picks the type at this position. */
    private static void pickType(SuggestActivity a, int position) {
        a.findViewById(R.id.tv_suggest_type).performClick();
        // Runs the main looper's pending work so that whatever the click posted has happened
        // before the latest popup is fetched.
        shadowOf(Looper.getMainLooper()).idle();
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        RecyclerView types = popup.getContentView().findViewById(R.id.recycler_type);
        assertEquals(6, types.getAdapter().getItemCount());
        row(types, position).performClick();
        assertFalse(popup.isShowing());
    }

    @Test
    public void feedbackWithTypeTextAndPhoneIsSubmitted() {
        SuggestActivity a = open(SuggestActivity.class);
        // Position 4 of the type list is the complaint type, as the type field's text then shows.
        pickType(a, 4);
        assertEquals("投诉", text(a, R.id.tv_suggest_type));
        type(a, R.id.edit_suggest_content, "练车排队太久");
        type(a, R.id.edit_suggest_phone, "13912345678");
        a.findViewById(R.id.btn_submit).performClick();
        waitFor(() -> "提交成功".equals(toast()));
        assertTrue(a.isFinishing());
        JsonObject kept = stored("suggestions", "suggest_type", "投诉");
        // Description and phone are joined with a space so that one assertion checks both stored
        // fields.
        assertEquals("练车排队太久 13912345678", kept.get("description").getAsString() + " " + kept.get("mobile").getAsString());
    }

    @Test
    public void typeTextAndPhoneAreRequired() {
        SuggestActivity a = open(SuggestActivity.class);
        // Submits check one missing field at a time, in the order type, description, phone;
        // filling one moves the error toast on to the next.
        a.findViewById(R.id.btn_submit).performClick();
        assertEquals("请选择问题类型", toast());
        pickType(a, 0);
        a.findViewById(R.id.btn_submit).performClick();
        assertEquals("请输入您的宝贵建议和问题", toast());
        type(a, R.id.edit_suggest_content, "希望增加夜间练车");
        a.findViewById(R.id.btn_submit).performClick();
        assertEquals("请输入您的联系方式", toast());
        assertFalse(a.isFinishing());
    }
}
