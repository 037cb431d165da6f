/*
 * Exercises the driving school, coach and practice-partner detail screens and the lists and forms
 * they lead to, against the test server's seeded records. Most checks wait for asynchronous
 * replies with waitFor, then read view text, follow the activity a tap started, or read server
 * rows and replies through post. openSchool1 returns only after the school's title, newest
 * question and newest comment have all arrived. serverDown makes later requests fail, which the
 * tests use for taps with no details and for failing pulls.
 */
package com.veldador.alineroad.ui.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.RatingBar;

import com.veldador.alineroad.R;
import com.veldador.alineroad.ServerTest;
import com.veldador.alineroad.application.MyApplication;
import com.veldador.alineroad.ui.home.coach.AskPriceActivity;
import com.veldador.alineroad.ui.home.coach.CoachDetailsActivity;
import com.veldador.alineroad.ui.home.jiaxiao.AskActivity;
import com.veldador.alineroad.ui.home.jiaxiao.DrivingSchoolActivity;
import com.veldador.alineroad.ui.home.jiaxiao.LessonListActivity;
import com.veldador.alineroad.ui.home.jiaxiao.ProblemListActivity;
import com.veldador.alineroad.ui.home.jiaxiao.SchoolIntroduceActivity;
import com.veldador.alineroad.ui.home.peilian.PeiLianDetailsActivity;
import com.veldador.alineroad.ui.home.study.CommentListActivity;
import com.veldador.alineroad.ui.home.study.CommentSubmitActivity;
import com.veldador.alineroad.ui.pay.CourseApplyActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;

/** School details, course list, school Q&A, coach and partner details, ask a price,
 * ratings and comments, rate and comment. */
public class DetailsJobsTest extends ServerTest {

    private static DrivingSchoolActivity openSchool1() {
        DrivingSchoolActivity school = open(DrivingSchoolActivity.class, "schoolId", "1");
        // Waits for the title, the newest question and the newest comment together, because the
        // tests that call this read all three.
        waitFor(() -> text(school, R.id.tv_title_middle).equals("天山驾校") && !text(school, R.id.tv_problem_name).isEmpty()
                && !text(school, R.id.tv_comment_name).isEmpty());
        return school;
    }

    /** Whether the screen holds the school as collected (set by the school_collection_status reply). */
    private static boolean collected(DrivingSchoolActivity school) {
        try {
            // The collection state has no visible sign on screen, so the private field is read by
            // reflection. Renaming the field makes this helper throw AssertionError.
            Field isCollect = DrivingSchoolActivity.class.getDeclaredField("isCollect");
            isCollect.setAccessible(true);
            return isCollect.getBoolean(school);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    @Test
    public void detailsTapsDoNothingUntilTheDetailsHaveLoaded() {
        // With the server down the details never arrive, so every tap below must start nothing.
        serverDown();
        CoachDetailsActivity coach = open(CoachDetailsActivity.class, "coachId", "1");
        DrivingSchoolActivity school = open(DrivingSchoolActivity.class, "schoolId", "1");
        PeiLianDetailsActivity partner = open(PeiLianDetailsActivity.class, "coachId", "1");
        // the details never come
        for (int id : new int[]{R.id.layout_coach_details_introduction, R.id.iv_coach_details_phone,
                R.id.btn_coach_details_review, R.id.layout_coach_details_more_comment}) coach.findViewById(id).performClick();
        school.findViewById(R.id.layout_school_details_all_lesson).performClick();
        school.findViewById(R.id.layout_school_details_introduce).performClick();
        for (int id : new int[]{R.id.iv_peilian_details_phone, R.id.btn_peilian_details_review,
                R.id.layout_peilian_details_more_comment}) partner.findViewById(id).performClick();
        // started returns null when that activity started nothing.
        assertNull(started(coach));
        assertNull(started(school));
        assertNull(started(partner));
    }

    @Test
    public void schoolDetailsShowTheSchoolAndToggleTheFavourite() throws Exception {
        // Favourites are stored per user, so which phone is logged in matters at every step below.
        login("13800000001");
        DrivingSchoolActivity school = openSchool1();
        assertEquals("3800元", text(school, R.id.tv_school_details_price));
        // the newest of its three comments, and one each of good, middle and bad
        assertEquals("李强 2024-03-08", text(school, R.id.tv_comment_name) + " " + text(school, R.id.tv_comment_date));
        assertEquals("(3) 好评1 差评1", text(school, R.id.tv_school_details_comments_num_total) + " "
                + text(school, R.id.tv_school_details_comments_num_high) + " " + text(school, R.id.tv_school_details_comments_num_low));
        // the newest question, not answered yet
        assertEquals("有女教练吗？", text(school, R.id.tv_problem_content));
        assertEquals(View.GONE, school.findViewById(R.id.layout_reply).getVisibility());
        shows(school.findViewById(R.id.btn_school_details_collect));

        // The first tap adds the favourite, as the toast and the server's list for this user
        // confirm.
        school.findViewById(R.id.btn_school_details_collect).performClick();
        waitFor(() -> "收藏成功".equals(toast()));
        assertEquals(1, post("collect_list", "user_name", "13800000001").getAsJsonArray("data").size());
        // another student has not collected it
        login("13800000002");
        // A second user has no favourite yet, so that user's tap adds a row instead of removing
        // one; the server's rows show it.
        openSchool1().findViewById(R.id.btn_school_details_collect).performClick();
        waitFor(() -> server.rows("collects").contains("13800000002"));
        // a new visit reads the state, so once that has come its tap removes the favourite
        login("13800000001");
        DrivingSchoolActivity again = openSchool1();
        // The tap acts on isCollect, so the test waits for the status reply; tapped earlier, the
        // screen would add the favourite again.
        waitFor(() -> collected(again));
        again.findViewById(R.id.btn_school_details_collect).performClick();
        waitFor(() -> "取消收藏".equals(toast()));
        assertEquals(0, post("collect_list", "user_name", "13800000001").getAsJsonArray("data").size());

        // The first school screen is reused for the phone and info taps; the dialog's call option
        // starts ACTION_CALL with the school's number.
        school.findViewById(R.id.layout_school_details_phone).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.tv_dialog_call).performClick();
        // The call intent is read from the application's shadow.
        Intent call = shadowOf(MyApplication.getInstance()).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL + " tel:0991-1000001", call.getAction() + " " + call.getDataString());

        school.findViewById(R.id.layout_school_details_need_know).performClick();
        assertEquals("报名需携带身份证原件及一寸照片。", text(follow(school, NoteActivity.class), R.id.tv_note_content));
        school.findViewById(R.id.layout_school_details_introduce).performClick();
        SchoolIntroduceActivity introduce = follow(school, SchoolIntroduceActivity.class);
        assertEquals("天山驾校介绍", text(introduce, R.id.tv_title_middle));
        assertEquals("天山驾校成立于2005年，拥有教练车80台。", text(introduce, R.id.tv_school_introduce));
    }

    @Test
    public void courseListAppliesForACourseOnlyWhenLoggedIn() {
        DrivingSchoolActivity school = openSchool1();
        // The course list opens without a login; only applying needs one.
        school.findViewById(R.id.layout_school_details_all_lesson).performClick();
        LessonListActivity lessons = follow(school, LessonListActivity.class);
        RecyclerView list = lessons.findViewById(R.id.recycler_lesson);
        waitFor(() -> list.getAdapter().getItemCount() == 2);
        assertEquals("C2自动挡VIP班", text(list, 1, R.id.tv_item_lesson_name));
        // While logged out, the apply button only shows the prompt and starts nothing.
        row(list, 1).findViewById(R.id.btn_item_lesson_apply).performClick();
        assertEquals("请先注册登录后再试！", toast());

        // After login the same row starts CourseApplyActivity with the school, course, price and
        // school name in its extras.
        login("13800000001");
        row(list, 1).findViewById(R.id.btn_item_lesson_apply).performClick();
        Intent apply = next(lessons, CourseApplyActivity.class);
        assertEquals("1 102 4600 天山驾校", apply.getStringExtra("SchoolId") + " " + apply.getStringExtra("CourseId") + " "
                + apply.getStringExtra("CoursePrice") + " " + apply.getStringExtra("SchoolName"));
    }

    @Test
    public void questionsPageAndTheAskedQuestionReachesThisSchool() throws Exception {
        login("13800000002");
        // Nine posted questions and two seeded ones make eleven: ten on the first page and one
        // more on loading more.
        for (int i = 1; i <= 9; i++) {
            post("create_answer", "id", "1", "name", "学员", "content", "问题" + i, "user_name", "13800000003");
        }
        DrivingSchoolActivity school = openSchool1();
        school.findViewById(R.id.layout_school_details_all_problem).performClick();
        ProblemListActivity problems = follow(school, ProblemListActivity.class);
        RecyclerView list = problems.findViewById(R.id.recycler_problem);
        View refresh = problems.findViewById(R.id.refreshLayout);
        waitFor(() -> list.getAdapter().getItemCount() == 10);
        pull(refresh, false);
        waitFor(() -> list.getAdapter().getItemCount() == 11);
        // The last row is the oldest seeded question, the one with the school's reply.
        assertEquals("可以，周六周日全天开放。", text(list, 10, R.id.tv_problem_school_content));

        problems.findViewById(R.id.layout_ask).performClick();
        AskActivity ask = follow(problems, AskActivity.class);
        // An empty form is checked for content first, then for the name.
        ask.findViewById(R.id.btn_ask_submit).performClick();
        assertEquals("请输入提问内容", toast());
        type(ask, R.id.edit_ask_content, "可以分期付款吗？");
        ask.findViewById(R.id.btn_ask_submit).performClick();
        assertEquals("请输入您的称呼", toast());
        type(ask, R.id.edit_ask_name, "古丽");
        ask.findViewById(R.id.btn_ask_submit).performClick();
        // Submitting finishes the screen asynchronously.
        waitFor(ask::isFinishing);
        assertEquals("提交成功", toast());

        // A refresh puts the new question first on a fresh page of ten.
        pull(refresh, true);
        waitFor(() -> list.getAdapter().getItemCount() == 10 && text(list, 0, R.id.tv_problem_student_content).equals("可以分期付款吗？"));
        assertEquals("古丽", text(list, 0, R.id.tv_problem_student_name));
        serverDown();
        // With the server down every pull fails. The last argument is the number of requests
        // expected to fail, one here, against two for the comment list's refresh.
        pullFails(refresh, true, 1);
        pullFails(refresh, false, 1);
        // A refresh, a load-more and another refresh each fail on their own, so one failure does
        // not block later pulls.
        pullFails(refresh, true, 1);
    }


    @Test
    public void coachDetailsShowTheCoachAndHisFirstCommentAndCallHim() {
        // CALL_PHONE is granted before the call is tried.
        shadowOf(MyApplication.getInstance()).grantPermissions(Manifest.permission.CALL_PHONE);
        CoachDetailsActivity coach = open(CoachDetailsActivity.class, "coachId", "1");
        waitFor(() -> text(coach, R.id.tv_coach_details_name).equals("张建国") && !text(coach, R.id.tv_comment_name).isEmpty());
        assertEquals("天山驾校 C1手动挡普通班 3800元", text(coach, R.id.tv_coach_details_school_name) + " "
                + text(coach, R.id.tv_coach_details_class_name) + " " + text(coach, R.id.tv_coach_details_class_price));
        // The rating is a float, so it is compared within a tolerance.
        assertEquals(4.5f, ((RatingBar) coach.findViewById(R.id.ratingbar_coach_details_score)).getRating(), 0.01);
        assertEquals("王明 张教练讲解清楚。", text(coach, R.id.tv_comment_name) + " " + text(coach, R.id.tv_comment_content));

        coach.findViewById(R.id.layout_coach_details_introduction).performClick();
        assertEquals("教龄12年，擅长科目二。", text(follow(coach, IntroductionActivity.class), R.id.tv_introduction_content));
        coach.findViewById(R.id.iv_coach_details_phone).performClick();
        // Confirming the dialog starts the call, and the coach screen records the tel intent.
        ShadowDialog.getLatestDialog().findViewById(R.id.alert_dialog_pos).performClick();
        waitFor(() -> true);
        assertEquals("tel:13900000001", shadowOf(coach).getNextStartedActivity().getDataString());
    }

    @Test
    public void partnerDetailsShowThePartnerAndAskAPrice() throws Exception {
        login("13800000002");
        // A type 3 comment for id 1 reaches partner 1's screen as its newest comment, and with it
        // the full list holds two.
        post("create_comment", "id", "1", "type", "3", "user_name", "13800000002", "content", "好",
                "service_fen", "5.0", "site_fen", "5.0", "teaching_fen", "5.0", "toll_fen", "5.0");
        PeiLianDetailsActivity partner = open(PeiLianDetailsActivity.class, "coachId", "1");
        waitFor(() -> text(partner, R.id.tv_peilian_details_name).equals("李师傅") && !text(partner, R.id.tv_comment_name).isEmpty());
        assertEquals("男 8 150元/小时", text(partner, R.id.tv_gender) + " " + text(partner, R.id.tv_age_of_teach) + " "
                + text(partner, R.id.tv_price));
        // the newer of its two comments, and the way to both
        assertEquals("阿依古丽 好", text(partner, R.id.tv_comment_name) + " " + text(partner, R.id.tv_comment_content));
        // The newest comment's text is visible on the details screen, not hidden.
        assertTrue(partner.findViewById(R.id.tv_comment_content).isShown());
        partner.findViewById(R.id.layout_peilian_details_more_comment).performClick();
        CommentListActivity all = follow(partner, CommentListActivity.class);
        // The full comment list shows both comments.
        waitFor(() -> ((RecyclerView) all.findViewById(R.id.recycler_coach_comment_details)).getAdapter().getItemCount() == 2);

        partner.findViewById(R.id.btn_peilian_details_ask_price).performClick();
        AskPriceActivity ask = follow(partner, AskPriceActivity.class);
        type(ask, R.id.edit_ask_price_name, "古丽");
        ask.findViewById(R.id.btn_ask_price_submit).performClick();
        // The name alone is refused, and the phone is asked for next.
        assertEquals("请输入手机号", toast());
        type(ask, R.id.edit_ask_price_phone, "13800000002");
        ask.findViewById(R.id.btn_ask_price_submit).performClick();
        waitFor(ask::isFinishing);
        assertEquals("提交成功", toast());
        // The inquiry row on the server holds the partner id and both typed fields, matched as raw
        // JSON text in this field order.
        assertTrue(server.rows("inquiries").contains("\"target_id\":\"1\",\"name\":\"古丽\",\"mobile\":\"13800000002\""));
    }

    @Test
    public void schoolCommentsShowTheirCountsAndPage() throws Exception {
        // Nine top-scored comments and school 1's three seeded ones make twelve: ten on the first
        // page and two on loading more. The counts become ten good, one middle and one bad.
        for (int i = 1; i <= 9; i++) {
            post("create_comment", "id", "1", "type", "1", "user_name", "13800000002", "content", "好",
                    "service_fen", "5.0", "site_fen", "5.0", "teaching_fen", "5.0", "toll_fen", "5.0");
        }
        DrivingSchoolActivity school = open(DrivingSchoolActivity.class, "schoolId", "1");
        school.findViewById(R.id.layout_school_details_all_comments).performClick();
        CommentListActivity comments = follow(school, CommentListActivity.class);
        RecyclerView list = comments.findViewById(R.id.recycler_coach_comment_details);
        // The list and the count header load separately, so the wait covers both.
        waitFor(() -> list.getAdapter().getItemCount() == 10 && text(comments, R.id.tv_coach_comment_details_num_all).equals("全部12"));
        assertEquals("12 好评10 中评1 差评1", text(comments, R.id.tv_coach_comment_details_commenter_num) + " "
                + text(comments, R.id.tv_coach_comment_details_num_good) + " "
                + text(comments, R.id.tv_coach_comment_details_num_middle) + " " + text(comments, R.id.tv_coach_comment_details_num_bad));
        pull(comments.findViewById(R.id.refreshlayout), false);
        waitFor(() -> list.getAdapter().getItemCount() == 12);
        // The twelfth row is the oldest seeded comment.
        assertEquals("小王 教练很耐心，场地也大。", text(list, 11, R.id.tv_coach_comments_name) + " "
                + text(list, 11, R.id.tv_coach_comments_content));
        // a refresh asks for the counts and the list: both fail
        serverDown();
        pullFails(comments.findViewById(R.id.refreshlayout), true, 2);
        // Loading more fetches only the list, so one request fails.
        pullFails(comments.findViewById(R.id.refreshlayout), false, 1);
        pullFails(comments.findViewById(R.id.refreshlayout), true, 2);
    }

    @Test
    public void aCommentNeedsTextFourRatingsAndALoginAndThenShows() {
        // Built with a controller instead of open, so the screen can later be paused and resumed
        // to load again.
        ActivityController<CoachDetailsActivity> details = Robolectric.buildActivity(CoachDetailsActivity.class,
                new Intent(MyApplication.getInstance(), CoachDetailsActivity.class).putExtra("coachId", "3")).setup();
        CoachDetailsActivity coach = details.get();
        // Coach 3's seeded comment shows first; the new comment should take its place after the
        // reload.
        waitFor(() -> text(coach, R.id.tv_comment_content).equals("双语教学很方便。"));
        coach.findViewById(R.id.btn_coach_details_review).performClick();
        CommentSubmitActivity submit = follow(coach, CommentSubmitActivity.class);
        // Each submit is refused on the first missing item: the content, then each rating bar in
        // order.
        submit.findViewById(R.id.btn_coach_comment_submit).performClick();
        assertEquals("请输入评价内容", toast());
        type(submit, R.id.edit_coach_comment_content, "讲得细，练得扎实。");
        int[] bars = {R.id.ratingbar_coach_comment_service, R.id.ratingbar_coach_comment_place,
                R.id.ratingbar_coach_comment_teaching, R.id.ratingbar_coach_comment_price};
        String[] missing = {"请对服务态度打分", "请对车辆场地打分", "请对教学水平打分", "请对教学收费打分"};
        int[] ratings = {5, 4, 4, 2};
        // Each pass submits, expects the prompt for the first empty bar, then fills that bar, so
        // all four bars are set after the loop.
        for (int i = 0; i < 4; i++) {
            submit.findViewById(R.id.btn_coach_comment_submit).performClick();
            assertEquals(missing[i], toast());
            ((RatingBar) submit.findViewById(bars[i])).setRating(ratings[i]);
        }
        // Everything is filled in but nobody is logged in, so the refusal comes asynchronously and
        // the screen stays open.
        submit.findViewById(R.id.btn_coach_comment_submit).performClick();
        waitFor(() -> "请先登录".equals(toast()));
        assertFalse(submit.isFinishing());
        // Logging in afterwards is enough; the same filled screen now submits.
        login("13800000001");
        submit.findViewById(R.id.btn_coach_comment_submit).performClick();
        waitFor(submit::isFinishing);
        assertEquals("提交成功", toast());

        // Pausing and resuming makes the details screen fetch again, so the new comment shows as
        // the newest.
        details.pause().resume();
        waitFor(() -> text(coach, R.id.tv_comment_content).equals("讲得细，练得扎实。"));
        coach.findViewById(R.id.layout_coach_details_more_comment).performClick();
        CommentListActivity comments = follow(coach, CommentListActivity.class);
        // Two comments now: the seeded one and the new one.
        waitFor(() -> text(comments, R.id.tv_coach_comment_details_num_all).equals("全部2"));
        // 5, 4, 4 and 2 make 3.75, a middle rating; the service ratings 4 and 5 average 4.5
        assertEquals("中评1", text(comments, R.id.tv_coach_comment_details_num_middle));
        assertEquals(4.5f, ((RatingBar) comments.findViewById(R.id.ratingbar_coach_comment_service)).getRating(), 0.01);
    }
}
