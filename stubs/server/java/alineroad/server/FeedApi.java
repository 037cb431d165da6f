// Stand-in for the app's backend server: videos and their comments, circles and topics, feedback and cooperation requests.
package alineroad.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.util.Comparator;
import java.util.List;
import java.util.Map;

import static alineroad.server.Store.d;
import static alineroad.server.Store.fail;
import static alineroad.server.Store.ok;
import static alineroad.server.Store.s;

final class FeedApi {

    static void register(Map<String, StubServer.Api> m) {
        // Returns the videos of the requested type. When models is given, a video's models array
        // must contain that exact string. logo and url are passed through store.url.
        m.put("drive_video", r -> ok(Store.all(r.store.rows("videos", v -> s(v, "type").equals(r.param("type"))
                && (r.param("models").isEmpty() || v.getAsJsonArray("models").contains(new JsonPrimitive(r.param("models"))))), v -> {
            JsonObject o = Store.pick(v, "id", "name");
            o.addProperty("logo", r.store.url(s(v, "logo")));
            o.addProperty("url", r.store.url(s(v, "url")));
            return o;
        })));
        m.put("video_comment", FeedApi::videoComments);
        m.put("video_comment_create", FeedApi::videoCommentCreate);
        // Answers every circle, with only its id and name.
        m.put("circle_items", r -> ok(Store.all(r.store.rows("circles", c -> true), c -> Store.pick(c, "id", "name"))));
        m.put("topic_hot_list", r -> {
            List<JsonObject> rows = r.store.rows("topics", t -> true);
            // Hot topics rank by zan plus commnets, both parsed by d, highest first, so a topic
            // with 3 + 5 = 8 ranks above one with 7. The sort is stable, so ties keep their stored
            // order.
            rows.sort(Comparator.comparingDouble((JsonObject t) -> d(s(t, "zan")) + d(s(t, "commnets"))).reversed());
            return ok(Store.page(rows, r, t -> topicItem(r.store, t)));
        });
        m.put("topic_circle", r -> {
            // An empty circle_id matches the topics published without a circle, since topicPublish
            // stores the empty string for them.
            List<JsonObject> rows = r.store.rows("topics", t -> s(t, "circle_id").equals(r.param("circle_id")));
            rows.sort(Store.NEWEST);
            return ok(Store.page(rows, r, t -> topicItem(r.store, t)));
        });
        m.put("topic_publish", FeedApi::topicPublish);
        // Only description is required; suggest_type and mobile are stored as sent, even when
        // empty.
        m.put("submit_suggest", r -> r.param("description").isEmpty() ? fail("请输入问题描述")
                : keep(r, "suggestions", "suggest_type", "description", "mobile"));
        // All four fields are required; if any one is empty the request fails before anything is
        // stored.
        m.put("submit_cooperation", r -> r.param("name").isEmpty() || r.param("mobile").isEmpty() || r.param("city").isEmpty()
                || r.param("description").isEmpty() ? fail("请填写完整信息") : keep(r, "cooperations", "name", "mobile", "city", "description"));
    }

    private static JsonObject keep(StubServer.Req r, String list, String... fields) {
        // Copies only the named params into a new row of the named list, so any other params are
        // dropped; every caller gets the same success reply.
        JsonObject o = new JsonObject();
        for (String f : fields) o.addProperty(f, r.param(f));
        r.store.add(list, o);
        return ok("提交成功", null);
    }

    /** The comments of one video, newest first. */
    private static JsonObject videoComments(StubServer.Req r) {
        // The video id is not checked here, so an unknown id gives an empty page.
        List<JsonObject> rows = r.store.rows("video_comments", c -> s(c, "video_id").equals(r.param("video_id")));
        rows.sort(Store.NEWEST);
        return ok(Store.page(rows, r, c -> {
            // The commenter's nickname and logo are looked up for each comment, so a profile
            // change also shows on older comments.
            JsonObject u = r.store.find("users", "user_name", s(c, "user_name"));
            JsonObject o = Store.pick(u, "nickname", "user_name");
            o.addProperty("logo", r.store.url(s(u, "logo")));
            o.addProperty("content", s(c, "content"));
            o.addProperty("add_time", s(c, "add_time"));
            return o;
        }));
    }

    private static JsonObject videoCommentCreate(StubServer.Req r) {
        JsonObject u = r.store.user(r);
        if (u == null) return fail("请先登录");
        if (r.store.find("videos", "id", r.param("video_id")) == null) return fail("视频不存在");
        if (r.param("content").isEmpty()) return fail("请输入评论内容");
        r.store.add("video_comments", Store.obj("video_id", r.param("video_id"), "user_name", s(u, "user_name"), "content", r.param("content")));
        return ok("评论成功", null);
    }

    /** A topic as TopicHotListModel reads it: cover is the text of a JSON array of image URLs. */
    private static JsonObject topicItem(Store s, JsonObject t) {
        // The author and the author's school are looked up each time the topic is listed.
        JsonObject u = s.find("users", "user_name", s(t, "user_name"));
        JsonObject user = Store.pick(u, "nickname", "user_name");
        user.addProperty("logo", s.url(s(u, "logo")));
        user.addProperty("school_name", s(s.find("schools", "id", s(u, "school_id")), "name"));
        JsonObject o = Store.pick(t, "id", "circle_id", "content", "add_time", "commnets", "zan");
        o.add("user", user);
        JsonArray cover = new JsonArray();
        // Each cover path goes through store.url, and the array is then sent as its JSON text:
        // ["a.jpg"] becomes the string ["<url of a.jpg>"].
        for (JsonElement c : t.getAsJsonArray("cover")) cover.add(s.url(c.getAsString()));
        o.addProperty("cover", cover.toString());
        return o;
    }

    /** A new topic (PublishActivity): content, user_name; circle_id optional. */
    private static JsonObject topicPublish(StubServer.Req r) {
        JsonObject u = r.store.user(r);
        if (u == null) return fail("请先登录");
        if (r.param("content").isEmpty()) return fail("请输入内容");
        if (!r.param("circle_id").isEmpty() && r.store.find("circles", "id", r.param("circle_id")) == null) return fail("圈子不存在");
        // Counters start at "0" and cover starts empty, so a new topic scores 0 in topic_hot_list
        // and shows no images.
        JsonObject t = Store.obj("circle_id", r.param("circle_id"), "user_name", s(u, "user_name"), "content", r.param("content"),
                "commnets", "0", "zan", "0");
        t.add("cover", new JsonArray());
        r.store.add("topics", t);
        return ok("发布成功", null);
    }
}
