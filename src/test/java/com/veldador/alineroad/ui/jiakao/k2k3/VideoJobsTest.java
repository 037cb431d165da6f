/*
 * Drives the subject-two and subject-three video screens against the test server through
 * Robolectric. subject() stores a bank type and language, opens the main screen's 驾考 tab and
 * returns the chosen subject fragment. openVideo() taps a grid row and builds the VideoActivity
 * from the intent that the tap started, which started() finds in the main activity's queue. The
 * tests cover the grid and banner, the playback URL and player state, switching to a related
 * video, comment paging, and the rules for posting a comment. The field main is set by subject(),
 * so started() only works after subject() has run.
 */
package com.veldador.alineroad.ui.jiakao.k2k3;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.veldador.alineroad.R;
import com.veldador.alineroad.ServerTest;
import com.veldador.alineroad.application.MyApplication;
import com.veldador.alineroad.model.VideoModel;
import com.veldador.alineroad.ui.LoginActivity;
import com.veldador.alineroad.ui.MainActivity;
import com.veldador.alineroad.ui.jiakao.JiakaoFragment;
import com.veldador.alineroad.ui.jiakao.k2k3.video.VideoActivity;

import fm.jiecao.jcvideoplayer_lib.JCMediaManager;
import fm.jiecao.jcvideoplayer_lib.JCVideoPlayer;

import okhttp3.OkHttpClient;
import okhttp3.Request;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Subject 2/3 video lists, watching a video with its related videos, video comments. */
public class VideoJobsTest extends ServerTest {

    /**
     * Reassigned on every subject() call and null before the first one. started() reads this
     * activity's queue of started intents, so an intent must be looked for before another
     * subject() call replaces the activity.
     */
    private MainActivity main;

    /** The 驾考 tab of a new main screen (car type 货车), switched to subject tab 1 (科目二) or 2 (科目三). */
    private Fragment subject(int tab) {
        // Both values are written before the main screen opens, so they are already stored when
        // the screen starts.
        sp().putStringValue("bank_type_id", "2");
        sp().putStringValue("key_language", "chinese");
        main = open(MainActivity.class);
        main.findViewById(R.id.layout_main_jiakao).performClick();
        // Runs the looper work queued by the click, so the tab's fragment transaction finishes
        // before the fragment manager is searched.
        shadowOf(main.getMainLooper()).idle();
        // get() throws if no JiakaoFragment is attached, which fails the test at this point.
        Fragment jiakao = main.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof JiakaoFragment).findFirst().get();
        ((ViewGroup) jiakao.getView().findViewById(R.id.fragment_tabmain_indicator)).getChildAt(tab).performClick();
        shadowOf(main.getMainLooper()).idle();
        // Tab 1 maps to Ke2Fragment and every other index maps to Ke3Fragment, so only 1 and 2
        // give a real subject tab.
        Class<?> type = tab == 1 ? Ke2Fragment.class : Ke3Fragment.class;
        return jiakao.getChildFragmentManager().getFragments().stream().filter(type::isInstance).findFirst().get();
    }

    /** Taps a video of the subject's grid and opens the VideoActivity it starts. */
    private VideoActivity openVideo(int tab, int position) {
        // The same grid id is looked up for both subjects.
        View grid = subject(tab).getView().findViewById(R.id.recycler_ke2);
        // Waits for at least position + 1 names, so the row to click exists; position 0 needs one
        // row.
        waitFor(() -> texts(grid, R.id.tv_video_name).size() > position);
        rows(grid, R.id.tv_video_name).get(position).performClick();
        // Robolectric only records a started activity and does not create it, so the activity is
        // built and set up here from the recorded intent.
        return Robolectric.buildActivity(VideoActivity.class, started(VideoActivity.class)).setup().get();
    }

    private Intent started(Class<?> cls) {
        // Each call removes one intent from the queue, so intents for other classes that come
        // before the match are dropped. When the queue runs empty, the call returns null and the
        // loop ends in the AssertionError.
        for (Intent i; (i = shadowOf(main).getNextStartedActivity()) != null; ) {
            if (i.getComponent().getClassName().equals(cls.getName())) return i;
        }
        throw new AssertionError("not started: " + cls);
    }

    /** The rows of a list: for each view with this id, its ancestor that is a direct child of the list. */
    private static List<View> rows(View list, int id) {
        // Each view with the id must sit somewhere under list, because the climb stops only when a
        // parent equals list.
        List<View> out = new ArrayList<>();
        for (TextView t : views(list, id)) {
            // Starting at the text view, this walks up through its parents; the ancestor whose
            // parent is the list is the row item that receives the click.
            View v = t;
            while (v.getParent() != list) v = (View) v.getParent();
            out.add(v);
        }
        return out;
    }

    /**
     * Clicks the indicator child at this index, then idles so the selected page is shown. Index 2
     * is the comments page and index 3 the related-video page.
     */
    private static void tab(VideoActivity video, int tab) {
        ((ViewGroup) video.findViewById(R.id.fragment_video_indicator)).getChildAt(tab).performClick();
        shadowOf(video.getMainLooper()).idle();
    }

    /**
     * Subject two lists two videos in server order and shows one banner page. A tapped row passes
     * its own item and the whole two-item list to VideoActivity, and subject three's first video
     * opens with its title and the list.
     */
    @Test
    public void subjectTwoAndThreeListTheCarTypesVideosAndOpenOneWithTheList() {
        Fragment ke2 = subject(1);
        View grid = ke2.getView().findViewById(R.id.recycler_ke2);
        waitFor(() -> texts(grid, R.id.tv_video_name).size() == 2);
        assertEquals(Arrays.asList("倒车入库", "侧方停车"), texts(grid, R.id.tv_video_name));
        // The banner adapter is null until the banners arrive, so it is null-checked before its
        // count is read.
        waitFor(() -> pages(ke2.getView().findViewById(R.id.banner_ke2)).getAdapter() != null
                && pages(ke2.getView().findViewById(R.id.banner_ke2)).getAdapter().getCount() == 1);
        rows(grid, R.id.tv_video_name).get(1).performClick();
        Intent intent = started(VideoActivity.class);
        assertEquals("侧方停车", ((VideoModel.DataBean) intent.getSerializableExtra("videoDataBean")).getName());
        assertEquals(2, ((List<?>) intent.getSerializableExtra("videoList")).size());

        // The first main screen is finished before subject(2) inside openVideo builds a fresh one
        // and stores it in main.
        main.finish();
        VideoActivity video = openVideo(2, 0);
        assertEquals("上车准备与起步", text(video, R.id.tv_title_middle));
        assertEquals(2, video.getVideoList().size());
    }

    @Test
    public void videoPlaysItsServedUrlAndARelatedVideoSwitchesThePlayer() throws Exception {
        VideoActivity video = openVideo(2, 0);
        JCVideoPlayer player = video.findViewById(R.id.videoview);
        assertEquals(server.baseUrl() + "media/lesson.mp4", player.url);
        // Fetches the player's URL with OkHttp to check that the server really serves it as MP4.
        // try-with-resources closes the response.
        try (okhttp3.Response file = new OkHttpClient().newCall(new Request.Builder().url(player.url).build()).execute()) {
            assertEquals("video/mp4", file.header("Content-Type"));
        }

        player.startButton.performClick();
        // A network-warning dialog may or may not appear, so its positive button is pressed only
        // when it is showing. This lets the test pass either way.
        AlertDialog wifi = ShadowAlertDialog.getLatestAlertDialog();
        if (wifi != null && wifi.isShowing()) wifi.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(video.getMainLooper()).idle();
        // After the start click, the player is preparing and the media manager's current URL is
        // the player's URL.
        assertEquals(JCVideoPlayer.CURRENT_STATE_PREPARING, player.currentState);
        assertEquals(player.url, JCMediaManager.CURRENT_PLAYING_URL);

        tab(video, 3);
        View related = video.findViewById(R.id.recycler_video);
        waitFor(() -> texts(related, R.id.tv_video_name).size() == 2);
        assertEquals(Arrays.asList("上车准备与起步", "直线行驶与变更车道"), texts(related, R.id.tv_video_name));
        // Tapping the second related video loads its URL into the same player and returns it to
        // the normal state.
        rows(related, R.id.tv_video_name).get(1).performClick();
        assertEquals(server.baseUrl() + "media/lesson2.mp4", player.url);
        assertEquals(JCVideoPlayer.CURRENT_STATE_NORMAL, player.currentState);
    }

    /**
     * A logged-in user's comment goes to the top of the video's own comment list, shown under the
     * user's nickname, with a success toast.
     */
    @Test
    public void commentsAreTheVideosOwnAndAPostedOneShowsFirst() {
        login("13800000001");
        VideoActivity video = openVideo(1, 0);
        tab(video, 2);
        View list = video.findViewById(R.id.recycler_comments);
        waitFor(() -> texts(list, R.id.tv_comment_content).size() == 1);
        assertEquals(Arrays.asList("讲得很清楚，看完就会了。"), texts(list, R.id.tv_comment_content));

        video.findViewById(R.id.btn_comments_submit).performClick();
        // The comment popup is taken from the application shadow as its latest popup window.
        View popup = shadowOf(MyApplication.getInstance()).getLatestPopupWindow().getContentView();
        ((EditText) popup.findViewById(R.id.edit_leave)).setText("倒库要看后视镜");
        popup.findViewById(R.id.btn_leave).performClick();
        waitFor(() -> texts(list, R.id.tv_comment_content).size() == 2);
        assertEquals("评论成功", toast());
        assertEquals(Arrays.asList("倒库要看后视镜", "讲得很清楚，看完就会了。"), texts(list, R.id.tv_comment_content));
        assertEquals("小王", texts(list, R.id.tv_comment_name).get(0));
    }

    /**
     * Posts 11 comments on video 4 before the screen opens. The first page holds 10, newest first,
     * so the top one is 评论11.
     */
    @Test
    public void commentsComeTenAPagePullUpLoadsMorePullDownStartsOver() throws Exception {
        for (int i = 1; i <= 11; i++) post("video_comment_create", "video_id", "4", "user_name", "13800000002", "content", "评论" + i);
        VideoActivity video = openVideo(2, 0);
        tab(video, 2);
        RecyclerView list = video.findViewById(R.id.recycler_comments);
        View refresh = video.findViewById(R.id.refreshlayout);
        waitFor(() -> list.getAdapter().getItemCount() == 10);
        assertEquals("评论11", texts(list, R.id.tv_comment_content).get(0));
        // The poster's stored nickname is shown here, not the phone number sent as user_name.
        assertEquals("阿依古丽", texts(list, R.id.tv_comment_name).get(0));

        // Load-more reaches 12 items, which means the 11 posted plus one comment the server
        // already holds for this video. That older comment is the text found after scrolling to
        // the last row.
        pull(refresh, false);
        waitFor(() -> list.getAdapter().getItemCount() == 12);
        // Scrolls to the last position so its row is bound and its text can be read.
        list.scrollToPosition(11);
        shadowOf(video.getMainLooper()).idle();
        assertTrue(texts(list, R.id.tv_comment_content).contains("灯光口诀要多背。"));

        // Moves the looper clock two seconds ahead before the pull-down refresh.
        shadowOf(video.getMainLooper()).idleFor(java.time.Duration.ofSeconds(2));
        pull(refresh, true);
        // The refresh starts over from the first page, so the count drops back from 12 to 10.
        waitFor(() -> list.getAdapter().getItemCount() == 10);
    }

    @Test
    public void postingNeedsALoginAndSomeText() throws Exception {
        VideoActivity video = openVideo(1, 0);
        tab(video, 2);
        View list = video.findViewById(R.id.recycler_comments);
        waitFor(() -> texts(list, R.id.tv_comment_content).size() == 1);
        video.findViewById(R.id.btn_comments_submit).performClick();
        PopupWindow window = shadowOf(MyApplication.getInstance()).getLatestPopupWindow();
        View popup = window.getContentView();
        // Submitting empty text leaves the popup open.
        popup.findViewById(R.id.btn_leave).performClick();
        assertTrue(window.isShowing());
        ((EditText) popup.findViewById(R.id.edit_leave)).setText("没登录也想评论");
        popup.findViewById(R.id.btn_leave).performClick();
        // This started takes the activity rather than a class, so it is not the private
        // started(Class) above; it is compared here with a class name.
        assertEquals(LoginActivity.class.getName(), started(video));

        popup.findViewById(R.id.btn_leave_cancel).performClick();
        assertEquals(View.VISIBLE, video.findViewById(R.id.btn_comments_submit).getVisibility());
        // The server still holds the video's single original comment, so the attempts above posted
        // nothing.
        assertEquals(1, post("video_comment", "video_id", "1").getAsJsonArray("data").size());
    }
}
