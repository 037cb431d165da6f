/*
 * Tests the friends tab of MainActivity, a circle's topic list and PublishActivity against the
 * server's seeded topics. friends opens a new main screen, switches to the friends tab and waits
 * for topics, and it sets the main field. publish then uses that field to follow the activity the
 * feed started, so publish depends on calling friends first. Each call of friends builds a fresh
 * main screen, so a later call sees the feed as the server now holds it.
 */
package com.veldador.alineroad.ui.friend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.veldador.alineroad.R;
import com.veldador.alineroad.ServerTest;
import com.veldador.alineroad.ui.MainActivity;

import org.junit.Test;

import java.util.Arrays;

/** The friends feed and publishing a topic. */
public class FriendsJobsTest extends ServerTest {

    /**
     * Set by each call of friends; publish reads it to find the activity that the feed's title
     * button started.
     */
    private MainActivity main;

    /** The 交友 tab of a new main screen, once its hot topics have arrived. */
    private View friends() {
        main = open(MainActivity.class);
        main.findViewById(R.id.layout_main_friends).performClick();
        // The tab switch commits on the looper, so the fragment is looked up only after the looper
        // is idled.
        shadowOf(main.getMainLooper()).idle();
        Fragment f = main.getSupportFragmentManager().getFragments().stream()
                .filter(x -> x instanceof FriendsFragment).findFirst().get();
        RecyclerView topics = f.getView().findViewById(R.id.recycler_topics);
        // Topics arrive asynchronously; the view is returned only once at least one has been
        // bound.
        waitFor(() -> topics.getAdapter().getItemCount() > 0);
        return f.getView();
    }

    private PublishActivity publish(String content) {
        View view = friends();
        // The right-hand title button opens PublishActivity.
        view.findViewById(R.id.layout_title_right).performClick();
        PublishActivity publish = follow(main, PublishActivity.class);
        type(publish, R.id.edit_publish_content, content);
        // The title's right-hand text works as the send button; the outcome is left for the caller
        // to check.
        publish.findViewById(R.id.tv_title_right).performClick();
        return publish;
    }

    private static int images(View topicRow) {
        return ((RecyclerView) topicRow.findViewById(R.id.recycler_imgs)).getAdapter().getItemCount();
    }

    @Test
    public void feedShowsTheBannerAndTheHottestTopicsWithAuthorsImagesAndCounts() {
        View view = friends();
        RecyclerView topics = view.findViewById(R.id.recycler_topics);
        // The banner loads apart from the topics, so it gets its own wait; one page is expected.
        waitFor(() -> pages(view.findViewById(R.id.banner_friend)).getAdapter() != null
                && pages(view.findViewById(R.id.banner_friend)).getAdapter().getCount() == 1);
        assertEquals(3, topics.getAdapter().getItemCount());
        // The first row is as wide as the list, so the layout has one topic to a row.
        assertEquals(topics.getWidth(), topics.getChildAt(0).getWidth()); // one topic a row
        RecyclerView modules = view.findViewById(R.id.recycler_module);
        for (int i = 0; i < 10; i++) {
            shows(row(modules, i).findViewById(R.id.iv_home_module));
        }
        assertEquals(Arrays.asList("今天科目二一把过！", "科目一模拟考98分，分享一下记题方法。", "出一辆练车用的二手车。"),
                texts(topics, R.id.tv_content));
        assertEquals(Arrays.asList("小王", "阿依古丽", "13800000003"), texts(topics, R.id.tv_name));
        // The third author has no school, shown as an empty string, and the name shown is the
        // phone number.
        assertEquals("", texts(topics, R.id.tv_school_name).get(2));
        assertEquals(Arrays.asList("2024-03-05 18:00:00", "48", "12"), Arrays.asList(texts(topics, R.id.tv_date).get(0),
                texts(topics, R.id.tv_zan_num).get(0), texts(topics, R.id.tv_comment_num).get(0)));
        // Image counts per topic row: one, two and none.
        assertEquals(Arrays.asList(1, 2, 0), Arrays.asList(images(topics.getChildAt(0)), images(topics.getChildAt(1)),
                images(topics.getChildAt(2))));
    }

    @Test
    public void circleTopicsRefreshAndLoadMoreOnEveryPull() throws Exception {
        // Circle 1 starts with one topic.
        TopicHotListActivity a = open(TopicHotListActivity.class, "circle_id", "1");
        RecyclerView topics = a.findViewById(R.id.recycler);
        waitFor(() -> topics.getAdapter().getItemCount() == 1);
        for (int i = 0; i < 10; i++) {
            // Ten topics posted straight to the server bring the circle to eleven.
            post("topic_publish", "circle_id", "1", "content", "话题" + i, "user_name", "13800000002");
        }
        // A refresh loads the first page, which holds ten topics.
        pull(a.findViewById(R.id.refreshlayout), true);
        waitFor(() -> topics.getAdapter().getItemCount() == 10);
        // Loading more appends the eleventh topic.
        pull(a.findViewById(R.id.refreshlayout), false);
        waitFor(() -> topics.getAdapter().getItemCount() == 11);
        // A second refresh replaces the list instead of appending to it, so the count is back at
        // ten.
        pull(a.findViewById(R.id.refreshlayout), true);
        waitFor(() -> topics.getAdapter().getItemCount() == 10);
    }

    @Test
    public void aPublishedTopicShowsInTheFeed() {
        // The stored username is the publisher, and that account's display name is expected on the
        // new topic.
        sp().putStringValue("username", "13800000002");
        PublishActivity publish = publish("周末一起去练车吗？");
        // Finishing happens asynchronously, so it is awaited before the toast is read.
        waitFor(publish::isFinishing);
        assertEquals("发布成功", toast());

        RecyclerView topics = friends().findViewById(R.id.recycler_topics);
        // A fresh feed now has four topics, the new one last with no likes and no comments.
        assertEquals(4, topics.getAdapter().getItemCount());
        assertEquals("周末一起去练车吗？", texts(topics, R.id.tv_content).get(3));
        assertEquals(Arrays.asList("阿依古丽", "0", "0"), Arrays.asList(texts(topics, R.id.tv_name).get(3),
                texts(topics, R.id.tv_zan_num).get(3), texts(topics, R.id.tv_comment_num).get(3)));
    }

    @Test
    public void publishingNeedsTextAndALogin() {
        // Empty content is refused with a prompt that the test reads at once.
        PublishActivity publish = publish("");
        assertEquals("请输入话题内容", toast());

        type(publish, R.id.edit_publish_content, "没登录");
        publish.findViewById(R.id.tv_title_right).performClick();
        // With text but no login, the refusal toast comes asynchronously and the screen stays
        // open.
        waitFor(() -> "请先登录".equals(toast()));
        assertFalse(publish.isFinishing());
        // The feed still holds only the three seeded topics.
        assertEquals(3, friends().<RecyclerView>findViewById(R.id.recycler_topics).getAdapter().getItemCount());
    }
}
