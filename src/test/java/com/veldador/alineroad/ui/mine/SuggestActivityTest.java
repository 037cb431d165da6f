package com.veldador.alineroad.ui.mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.veldador.alineroad.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** J52: feedback. */
public class SuggestActivityTest extends MineTestBase {

    /** Opens the type popup and picks the type at this position. */
    private static void pickType(SuggestActivity a, int position) {
        a.findViewById(R.id.tv_suggest_type).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        RecyclerView types = popup.getContentView().findViewById(R.id.recycler_type);
        assertEquals(6, types.getAdapter().getItemCount());
        types.findViewHolderForAdapterPosition(position).itemView.performClick();
        assertFalse(popup.isShowing());
    }

    private static String text(SuggestActivity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    @Test
    public void feedbackWithTypeTextAndPhoneIsSubmitted() {
        SuggestActivity a = Robolectric.buildActivity(SuggestActivity.class).setup().get();
        pickType(a, 4);
        assertEquals("投诉", text(a, R.id.tv_suggest_type));
        ((EditText) a.findViewById(R.id.edit_suggest_content)).setText("练车排队太久");
        ((EditText) a.findViewById(R.id.edit_suggest_phone)).setText("13912345678");
        a.findViewById(R.id.btn_submit).performClick();
        waitFor(() -> "提交成功".equals(toast()));
        assertTrue(a.isFinishing());
        JsonObject kept = stored("suggestions", "suggest_type", "投诉");
        assertEquals("练车排队太久 13912345678", kept.get("description").getAsString() + " " + kept.get("mobile").getAsString());
    }

    @Test
    public void typeTextAndPhoneAreRequired() {
        SuggestActivity a = Robolectric.buildActivity(SuggestActivity.class).setup().get();
        a.findViewById(R.id.btn_submit).performClick();
        assertEquals("请选择问题类型", toast());
        pickType(a, 0);
        a.findViewById(R.id.btn_submit).performClick();
        assertEquals("请输入您的宝贵建议和问题", toast());
        ((EditText) a.findViewById(R.id.edit_suggest_content)).setText("希望增加夜间练车");
        a.findViewById(R.id.btn_submit).performClick();
        assertEquals("请输入您的联系方式", toast());
        assertFalse(a.isFinishing());
    }
}
