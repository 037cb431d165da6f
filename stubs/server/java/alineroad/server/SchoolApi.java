// Stand-in for the app's backend server: banners, schools, favourites, coaches, partners, comments and school Q&A.
package alineroad.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.Comparator;
import java.util.List;
import java.util.Map;

import static alineroad.server.Store.d;
import static alineroad.server.Store.fail;
import static alineroad.server.Store.fmt;
import static alineroad.server.Store.ok;
import static alineroad.server.Store.s;

final class SchoolApi {

    private static final String[] RATINGS = {"service_fen", "site_fen", "teaching_fen", "toll_fen"};

    static void register(Map<String, StubServer.Api> m) {
        m.put("getBanners", r -> ok(Store.all(r.store.rows("banners", b -> s(b, "type").equals(r.param("type"))),
                b -> bannerItem(r.store, b))));
        m.put("school_list", SchoolApi::schoolList);
        m.put("nearby_school", r -> ok(Store.all(r.store.rows("schools", o -> Store.area(r.param("city"), s(o, "city"))),
                o -> schoolItem(r.store, o))));
        m.put("details_school", SchoolApi::details);
        m.put("course_school", SchoolApi::courses);
        m.put("ti_school_list", r -> ok(Store.all(r.store.rows("schools", o -> Store.area(r.param("city"), s(o, "city"))),
                o -> Store.obj("school_id", s(o, "id"), "school_name", s(o, "name"), "identify_number", s(o, "identify_number")))));
        m.put("school_collection_status", r -> ok(Store.obj("collect", collect(r.store, r.store.user(r), r.param("school_id")) != null ? "1" : "0")));
        m.put("school_collection", SchoolApi::collectAdd);
        m.put("collect_delete", SchoolApi::collectDelete);
        m.put("collect_list", SchoolApi::collectList);
        m.put("cocah_list", r -> people(r, "coaches", 2));
        m.put("coach_acc_item", r -> people(r, "partners", 3));
        m.put("single_coach", SchoolApi::coach);
        m.put("single_coach_acc", SchoolApi::partner);
        m.put("comments", SchoolApi::comments);
        m.put("comment_result", SchoolApi::commentResult);
        m.put("create_comment", SchoolApi::createComment);
        m.put("answers", SchoolApi::answers);
        m.put("create_answer", SchoolApi::createAnswer);
        m.put("make_inquiry", SchoolApi::inquiry);
    }

    private static JsonObject bannerItem(Store s, JsonObject b) {
        JsonObject o = Store.pick(b, "id", "link_type");
        o.addProperty("img_url", s.url(s(b, "img_url")));
        o.addProperty("url", s.url(s(b, "url")));
        return o;
    }

    // ---- schools ----

    private static JsonObject schoolItem(Store s, JsonObject school) {
        List<JsonObject> cs = comments(s, "1", s(school, "id"));
        JsonObject o = Store.pick(school, "id", "name", "is_cert", "lng", "lat");
        o.addProperty("logo_img", s.url(s(school, "logo_img").isEmpty() ? "media/school.png" : s(school, "logo_img")));
        o.addProperty("fen", fmt(average(cs, "fen"), 1));
        o.addProperty("price", fmt(price(school), 0));
        o.addProperty("comments", String.valueOf(cs.size()));
        return o;
    }

    /** A school's price is its cheapest course. */
    private static double price(JsonObject school) {
        double min = 0;
        for (JsonElement c : school.getAsJsonArray("courses")) {
            double p = d(s(c.getAsJsonObject(), "price"));
            if (min == 0 || p < min) min = p;
        }
        return min;
    }

    /** Popularity: comments, favourites and enrolment orders of the school. */
    private static int popularity(Store s, JsonObject school) {
        String id = s(school, "id");
        return comments(s, "1", id).size() + s.rows("collects", c -> s(c, "school_id").equals(id)).size()
                + s.rows("orders", o -> s(o, "kind").equals("school") && s(o, "school_id").equals(id)).size();
    }

    /** Filters by area and car type; sort "2" cheapest, "3" most popular, "4" best rated, else by id
     *  ("1" nearest cannot be computed: the app sends no position). */
    private static JsonObject schoolList(StubServer.Req r) {
        Store s = r.store;
        String models = r.param("models");
        List<JsonObject> rows = s.rows("schools", o -> Store.area(r.param("province"), s(o, "province"))
                && Store.area(r.param("city"), s(o, "city")) && Store.area(r.param("district"), s(o, "district"))
                && (models.isEmpty() || models.equals("0") || o.getAsJsonArray("models").contains(new com.google.gson.JsonPrimitive(models))));
        switch (r.param("sort")) {
            case "2": rows.sort(Comparator.comparingDouble(SchoolApi::price)); break;
            case "3": rows.sort(Comparator.comparingInt((JsonObject o) -> popularity(s, o)).reversed()); break;
            case "4": rows.sort(Comparator.comparingDouble((JsonObject o) -> average(comments(s, "1", s(o, "id")), "fen")).reversed()); break;
            default: break;
        }
        return ok(Store.page(rows, r, o -> schoolItem(s, o)));
    }

    private static JsonObject details(StubServer.Req r) {
        JsonObject school = r.store.find("schools", "id", r.param("id"));
        if (school == null) return fail("驾校不存在");
        JsonObject o = Store.pick(school, "name", "notice", "address", "mobile", "admissions_range", "introduction");
        o.addProperty("price", fmt(price(school), 0));
        JsonArray imgs = new JsonArray();
        for (JsonElement i : school.getAsJsonArray("imgs") == null ? new JsonArray() : school.getAsJsonArray("imgs"))
            imgs.add(r.store.url(i.getAsString()));
        if (imgs.size() == 0) imgs.add(r.store.url("media/banner1.png"));
        o.add("imgs", imgs);
        JsonArray courses = new JsonArray();
        for (JsonElement c : school.getAsJsonArray("courses")) {
            JsonObject co = c.getAsJsonObject();
            courses.add(Store.obj("course_id", s(co, "id"), "course_name", s(co, "name"), "course_price", s(co, "price")));
        }
        o.add("course_data", courses);
        return ok(o);
    }

    private static JsonObject courses(StubServer.Req r) {
        JsonObject school = r.store.find("schools", "id", r.param("id"));
        if (school == null) return fail("驾校不存在");
        JsonArray out = new JsonArray();
        for (JsonElement c : school.getAsJsonArray("courses")) out.add(Store.pick(c.getAsJsonObject(), "id", "name", "price"));
        return ok(out);
    }

    /** The course with this id and the school it belongs to, or null. */
    static JsonObject[] course(Store s, String schoolId, String courseId) {
        JsonObject school = s.find("schools", "id", schoolId);
        if (school != null) for (JsonElement c : school.getAsJsonArray("courses"))
            if (s(c.getAsJsonObject(), "id").equals(courseId)) return new JsonObject[]{school, c.getAsJsonObject()};
        return null;
    }

    // ---- favourites ----

    private static JsonObject collect(Store s, JsonObject user, String schoolId) {
        if (user == null) return null;
        List<JsonObject> rows = s.rows("collects", c -> s(c, "user_name").equals(s(user, "user_name")) && s(c, "school_id").equals(schoolId));
        return rows.isEmpty() ? null : rows.get(0);
    }

    private static JsonObject collectAdd(StubServer.Req r) {
        JsonObject u = r.store.user(r);
        if (u == null) return fail("请先登录");
        if (r.store.find("schools", "id", r.param("school_id")) == null) return fail("驾校不存在");
        if (collect(r.store, u, r.param("school_id")) == null)
            r.store.add("collects", Store.obj("user_name", s(u, "user_name"), "school_id", r.param("school_id")));
        return ok("收藏成功", Store.obj("collect", "1"));
    }

    /** delete_id is a JSON array of school ids. */
    private static JsonObject collectDelete(StubServer.Req r) {
        JsonObject u = r.store.user(r);
        if (u == null) return fail("请先登录");
        JsonArray ids;
        try {
            ids = JsonParser.parseString(r.param("delete_id")).getAsJsonArray();
        } catch (RuntimeException e) {
            return fail("参数错误");
        }
        for (JsonElement id : ids) {
            JsonObject c = collect(r.store, u, id.getAsString());
            if (c != null) r.store.arr("collects").remove(c);
        }
        return ok("取消收藏成功", null);
    }

    private static JsonObject collectList(StubServer.Req r) {
        JsonObject u = r.store.user(r);
        if (u == null) return fail("请先登录");
        List<JsonObject> rows = r.store.rows("collects", c -> s(c, "user_name").equals(s(u, "user_name")));
        rows.sort(Store.NEWEST);
        return ok(Store.page(rows, r, c -> schoolItem(r.store, r.store.find("schools", "id", s(c, "school_id")))));
    }

    // ---- coaches (comment type 2) and partners (comment type 3) ----

    /** Filters by the area of the person's school; praise/popularity/price "1" ascending, "2" descending. */
    private static JsonObject people(StubServer.Req r, String list, int type) {
        Store s = r.store;
        List<JsonObject> rows = s.rows(list, o -> {
            JsonObject school = s.find("schools", "id", s(o, "school_id"));
            return Store.area(r.param("province"), s(school, "province")) && Store.area(r.param("city"), s(school, "city"))
                    && Store.area(r.param("district"), s(school, "district"));
        });
        String t = String.valueOf(type);
        Comparator<JsonObject> by = null;
        String dir = "0";
        if (!r.param("praise").isEmpty() && !r.param("praise").equals("0")) {
            by = Comparator.comparingDouble(o -> average(comments(s, t, s(o, "id")), "fen"));
            dir = r.param("praise");
        } else if (!r.param("popularity").isEmpty() && !r.param("popularity").equals("0")) {
            by = Comparator.comparingInt(o -> comments(s, t, s(o, "id")).size());
            dir = r.param("popularity");
        } else if (!r.param("price").isEmpty() && !r.param("price").equals("0")) {
            by = Comparator.comparingDouble(o -> d(s(o, type == 2 ? "price" : "offer_price")));
            dir = r.param("price");
        }
        if (by != null) rows.sort(dir.equals("2") ? by.reversed() : by);
        return ok(Store.page(rows, r, o -> {
            JsonObject item = Store.pick(o, "id", "name", "introduction");
            item.addProperty("logo_img", s.url(s(o, "avatar")));
            item.addProperty("fen", fen(s, t, o, type == 3));
            item.addProperty("price", s(o, type == 2 ? "price" : "offer_price"));
            return item;
        }));
    }

    /** A coach's or partner's rating; partners' as an integer (the details screen parses it so). */
    private static String fen(Store s, String type, JsonObject o, boolean integer) {
        double avg = average(comments(s, type, s(o, "id")), "fen");
        return integer ? String.valueOf(Math.round(avg)) : fmt(avg, 1);
    }

    private static JsonObject coach(StubServer.Req r) {
        JsonObject c = r.store.find("coaches", "id", r.param("id"));
        if (c == null) return fail("教练不存在");
        JsonObject o = Store.pick(c, "id", "name", "label", "introduction", "mobile");
        o.addProperty("avatar", r.store.url(s(c, "avatar")));
        o.addProperty("school_name", s(r.store.find("schools", "id", s(c, "school_id")), "name"));
        o.addProperty("fen", fen(r.store, "2", c, false));
        JsonObject[] course = course(r.store, s(c, "school_id"), s(c, "course_id"));
        o.add("course_data", Store.obj("course_name", course == null ? "" : s(course[1], "name"),
                "course_price", course == null ? "" : s(course[1], "price")));
        return ok(o);
    }

    private static JsonObject partner(StubServer.Req r) {
        JsonObject c = r.store.find("partners", "id", r.param("id"));
        if (c == null) return fail("陪练不存在");
        JsonObject o = Store.pick(c, "id", "name", "label", "mobile", "sex", "teach_time", "offer_price");
        o.addProperty("avatar", r.store.url(s(c, "avatar")));
        o.addProperty("school_name", s(r.store.find("schools", "id", s(c, "school_id")), "name"));
        o.addProperty("fen", fen(r.store, "3", c, true));
        return ok(o);
    }

    // ---- comments: type "1" school, "2" coach, "3" partner ----

    static List<JsonObject> comments(Store s, String type, String id) {
        List<JsonObject> rows = s.rows("comments", c -> s(c, "type").equals(type) && s(c, "target_id").equals(id));
        for (JsonObject c : rows) if (!c.has("fen")) c.addProperty("fen", fmt(average(List.of(c), RATINGS), 1));
        rows.sort(Store.NEWEST);
        return rows;
    }

    /** The mean of the named fields over all rows (0 when there are none). */
    private static double average(List<JsonObject> rows, String... keys) {
        double sum = 0;
        for (JsonObject o : rows) for (String k : keys) sum += d(s(o, k));
        return rows.isEmpty() ? 0 : sum / rows.size() / keys.length;
    }

    /** Good: overall 4 or more; middle: 3 to 4; bad: under 3. */
    private static int[] buckets(List<JsonObject> rows) {
        int[] n = new int[3];
        for (JsonObject c : rows) n[d(s(c, "fen")) >= 4 ? 0 : d(s(c, "fen")) >= 3 ? 1 : 2]++;
        return n;
    }

    private static JsonObject comments(StubServer.Req r) {
        List<JsonObject> rows = comments(r.store, r.param("type"), r.param("id"));
        JsonObject reply = ok(Store.page(rows, r, c -> {
            JsonObject u = r.store.find("users", "user_name", s(c, "user_name"));
            JsonObject o = Store.pick(u, "real_name", "nickname", "user_name");
            o.addProperty("logo", r.store.url(s(u, "logo")));
            o.addProperty("add_time", s(c, "add_time"));
            o.addProperty("content", s(c, "content"));
            o.addProperty("fen", s(c, "fen"));
            return o;
        }));
        int[] n = buckets(rows);
        reply.addProperty("good_count", String.valueOf(n[0]));
        reply.addProperty("middle_count", String.valueOf(n[1]));
        reply.addProperty("bad_count", String.valueOf(n[2]));
        return reply;
    }

    private static JsonObject commentResult(StubServer.Req r) {
        List<JsonObject> rows = comments(r.store, r.param("type"), r.param("id"));
        JsonObject o = new JsonObject();
        o.addProperty("average", fmt(average(rows, "fen"), 1));
        o.addProperty("comment_count", String.valueOf(rows.size()));
        for (String k : RATINGS) o.addProperty(k, fmt(average(rows, k), 1));
        int[] n = buckets(rows);
        o.addProperty("good_count", n[0]);
        o.addProperty("middle_count", n[1]);
        o.addProperty("bad_count", n[2]);
        return ok(o);
    }

    private static JsonObject createComment(StubServer.Req r) {
        JsonObject u = r.store.user(r);
        if (u == null) return fail("请先登录");
        String type = r.param("type"), list = type.equals("1") ? "schools" : type.equals("2") ? "coaches" : type.equals("3") ? "partners" : "";
        if (list.isEmpty() || r.store.find(list, "id", r.param("id")) == null) return fail("点评对象不存在");
        if (r.param("content").isEmpty()) return fail("请输入点评内容");
        JsonObject c = Store.obj("type", type, "target_id", r.param("id"), "user_name", s(u, "user_name"), "content", r.param("content"));
        for (String k : RATINGS) {
            double v = d(r.param(k));
            if (v <= 0 || v > 5) return fail("请为每一项评分");
            c.addProperty(k, fmt(v, 1));
        }
        c.addProperty("fen", fmt(average(List.of(c), RATINGS), 1));
        r.store.add("comments", c);
        return ok("提交成功", null);
    }

    // ---- school Q&A ----

    private static JsonObject answers(StubServer.Req r) {
        List<JsonObject> rows = r.store.rows("school_questions", q -> s(q, "school_id").equals(r.param("id")));
        rows.sort(Store.NEWEST);
        return ok(Store.page(rows, r, q -> {
            JsonObject o = new JsonObject();
            o.add("answer_item", Store.obj("name", s(q, "name"), "add_time", s(q, "add_time"), "content", s(q, "content")));
            o.add("school_answer_reply", Store.obj("content", s(q, "reply"), "add_time", s(q, "reply_time")));
            return o;
        }));
    }

    private static JsonObject createAnswer(StubServer.Req r) {
        if (r.store.find("schools", "id", r.param("id")) == null) return fail("驾校不存在");
        if (r.param("content").isEmpty()) return fail("请输入问题");
        JsonObject u = r.store.user(r);
        String name = r.param("name").isEmpty() ? s(u, "nickname") : r.param("name");
        r.store.add("school_questions", Store.obj("school_id", r.param("id"), "user_name", s(u, "user_name"), "name", name,
                "content", r.param("content"), "reply", "", "reply_time", ""));
        return ok("提交成功", null);
    }

    /** A price enquiry (AskPriceActivity): id of the coach or partner, name, mobile, user_name. */
    private static JsonObject inquiry(StubServer.Req r) {
        if (r.param("name").isEmpty() || r.param("mobile").isEmpty()) return fail("请填写姓名和手机号");
        r.store.add("inquiries", Store.obj("target_id", r.param("id"), "name", r.param("name"), "mobile", r.param("mobile"), "user_name", r.param("user_name")));
        return ok("提交成功", null);
    }
}
