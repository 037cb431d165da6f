// Stand-in for the app's backend server: question-bank version and files, wrong-question book, exam scores.
package alineroad.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import static alineroad.server.Store.fail;
import static alineroad.server.Store.ok;
import static alineroad.server.Store.s;

final class ExamApi {

    static void register(Map<String, StubServer.Api> m) {
        // Answers the bank version and one file URL per language, each passed through store.url:
        // chinese as infos_url, kazakh as infos_url_h and uighur as infos_url_v.
        m.put("examInfos", r -> {
            JsonObject exam = r.store.db.getAsJsonObject("exam"), files = exam.getAsJsonObject("files");
            return ok(Store.obj("version", s(exam, "version"), "infos_url", r.store.url(s(files, "chinese")),
                    "infos_url_h", r.store.url(s(files, "kazakh")), "infos_url_v", r.store.url(s(files, "uighur"))));
        });
        m.put("add_wrong", ExamApi::addWrong);
        m.put("wrong_infos", ExamApi::wrongInfos);
        m.put("coefficient", ExamApi::submitScore);
        m.put("exam_score_infos", ExamApi::scores);
    }

    /** The question file of a language (a JSON array), or null for an unknown language. */
    static String questionFile(Store s, String language) {
        // The list comes from the per-language cache, but its JSON text is built again on each
        // call.
        List<JsonObject> qs = questions(s, language);
        if (qs == null) return null;
        JsonArray out = new JsonArray();
        qs.forEach(out::add);
        return out.toString();
    }

    /**
     * The bank in one language: for each car type, subject and question type, the seed's questions of that subject
     * and type (one or more per chapter) repeated and numbered until the count in exam.counts is reached. Ids are
     * the same in every language.
     */
    static List<JsonObject> questions(Store s, String language) {
        // Each language's bank is built once and kept in store.questions. Later calls return that
        // same list object, so changes made to it show up in every later call.
        if (s.questions.containsKey(language)) return s.questions.get(language);
        JsonObject exam = s.db.getAsJsonObject("exam");
        // A language counts as known only if exam.true_false has an entry for it; that entry also
        // supplies the true/false option texts.
        if (!exam.getAsJsonObject("true_false").has(language)) return null;
        JsonArray trueFalse = exam.getAsJsonObject("true_false").getAsJsonArray(language);
        List<JsonObject> out = new ArrayList<>();
        // The id counter runs across all car types and subjects of the language, so ids are 1, 2,
        // 3 and so on with no gaps.
        long id = 0;
        // Every car type gets its own full set of questions, differing only in q_type_id and id.
        for (String car : s.db.getAsJsonObject("car_types").keySet()) {
            // exam.counts maps each subject to a map of question type to how many questions to
            // make.
            for (Map.Entry<String, JsonElement> ke : exam.getAsJsonObject("counts").entrySet()) {
                JsonArray chapters = exam.getAsJsonObject("chapters").getAsJsonObject(ke.getKey()).getAsJsonArray(language);
                // Marks where this subject's questions start, so that only they are sorted once
                // the subject is done. The sort compares ti_type_id as strings, so "10" comes
                // before "2"; List.sort is stable, so within a chapter the generated order is
                // kept.
                int first = out.size();
                for (Map.Entry<String, JsonElement> type : ke.getValue().getAsJsonObject().entrySet()) {
                    List<JsonObject> seeds = new ArrayList<>();
                    // At least one seed must exist for each subject and type with a positive
                    // count; otherwise i % seeds.size() divides by zero.
                    for (JsonElement e : exam.getAsJsonArray("questions")) {
                        JsonObject q = e.getAsJsonObject();
                        if (s(q, "ke").equals(ke.getKey()) && s(q, "type").equals(type.getKey())) seeds.add(q);
                    }
                    for (int i = 0; i < type.getValue().getAsInt(); i++) {
                        // Seeds are reused round-robin. With 3 seeds and a count of 7, i = 0..6
                        // picks seeds 0,1,2,0,1,2,0 and round is 1,1,1,2,2,2,3, so the later
                        // copies' titles end in " (2)" or " (3)".
                        JsonObject seed = seeds.get(i % seeds.size());
                        // A seed's text array for a language holds the title at 0, the analysis at
                        // 1 and the options from 2 on.
                        JsonArray text = seed.getAsJsonArray(language);
                        int round = i / seeds.size() + 1;
                        // The chapter number ti is 1-based, so ti "2" takes chapters[1] as the
                        // chapter name.
                        JsonObject q = Store.obj("id", String.valueOf(++id), "image", "", "ke", ke.getKey(), "q_type_id", car,
                                "ti_type_id", s(seed, "ti"), "ti_type_name", chapters.get(Integer.parseInt(s(seed, "ti")) - 1).getAsString(),
                                "title", text.get(0).getAsString() + (round > 1 ? " (" + round + ")" : ""),
                                "type", type.getKey(), "analysis", text.get(1).getAsString());
                        // right holds the correct letters, for example "A,C" for a multiple-choice
                        // seed.
                        List<String> right = Arrays.asList(s(seed, "right").split(","));
                        // Type "1" uses the language's shared true/false options; every other type
                        // takes its options from the seed's text.
                        JsonArray options = type.getKey().equals("1") ? trueFalse : new JsonArray();
                        if (!type.getKey().equals("1")) for (int j = 2; j < text.size(); j++) options.add(text.get(j));
                        JsonArray answers = new JsonArray();
                        for (int j = 0; j < options.size(); j++) {
                            String letter = String.valueOf((char) ('A' + j));
                            // An answer id is the question id times ten plus the 1-based option
                            // number, so question 12 with four options gets 121 to 124. Ids stay
                            // distinct across questions while no question has more than ten
                            // options. Letters run A, B, C by position.
                            answers.add(Store.obj("id", String.valueOf(id * 10 + j + 1), "answer", options.get(j).getAsString(),
                                    "letter", letter, "is_true", right.contains(letter) ? "1" : "0"));
                        }
                        q.add("answers", answers);
                        out.add(q);
                    }
                }
                // a subject's questions are listed chapter by chapter (the app's number grid heads each chapter)
                out.subList(first, out.size()).sort(Comparator.comparing(q -> s(q, "ti_type_id")));
            }
        }
        s.questions.put(language, out);
        return out;
    }

    private static JsonObject addWrong(StubServer.Req r) {
        JsonObject u = r.store.user(r);
        if (u == null) return fail("请先登录");
        JsonObject q = null;
        // The id is looked up in the chinese bank; because ids match across languages, an id taken
        // from any language's file resolves here.
        for (JsonObject o : questions(r.store, "chinese")) if (s(o, "id").equals(r.param("ti_id"))) q = o;
        if (q == null) return fail("试题不存在");
        String ti = s(q, "id");
        // A question is stored at most once per user, and adding it again still answers success.
        // The stored row copies ke, q_type_id and ti_type_id from the question.
        if (r.store.rows("wrongs", w -> s(w, "user_name").equals(s(u, "user_name")) && s(w, "ti_id").equals(ti)).isEmpty())
            r.store.add("wrongs", Store.obj("user_name", s(u, "user_name"), "ti_id", ti, "ke", s(q, "ke"),
                    "q_type_id", s(q, "q_type_id"), "ti_type_id", s(q, "ti_type_id")));
        return ok("已添加错题集", null);
    }

    /** The user's wrong questions of one subject and car type, grouped by chapter (in chapter order). */
    private static JsonObject wrongInfos(StubServer.Req r) {
        JsonObject u = r.store.user(r);
        if (u == null) return fail("请先登录");
        Map<String, JsonObject> groups = new LinkedHashMap<>();
        List<JsonObject> qs = questions(r.store, "chinese");
        // Walking the bank in its order keeps each chapter's items in bank order. For every
        // matching question the wrongs rows are scanned again.
        for (JsonObject q : qs) {
            // Only questions of the requested subject ke and car type q_type_id are considered.
            if (!s(q, "ke").equals(r.param("ke")) || !s(q, "q_type_id").equals(r.param("q_type_id"))) continue;
            if (r.store.rows("wrongs", w -> s(w, "user_name").equals(s(u, "user_name")) && s(w, "ti_id").equals(s(q, "id"))).isEmpty()) continue;
            // A chapter group is created when its first wrong question is met, so chapters without
            // wrong questions are left out.
            JsonObject g = groups.computeIfAbsent(s(q, "ti_type_id"), k -> {
                JsonObject o = Store.obj("ti_type_id", k, "ti_type_name", s(q, "ti_type_name"));
                o.add("ti_infos", new JsonArray());
                return o;
            });
            g.getAsJsonArray("ti_infos").add(Store.pick(q, "id", "title", "type"));
        }
        List<JsonObject> sorted = new ArrayList<>(groups.values());
        // Groups are then ordered by ti_type_id compared as strings, the same ordering the bank
        // uses.
        sorted.sort((a, b) -> s(a, "ti_type_id").compareTo(s(b, "ti_type_id")));
        return ok(Store.all(sorted, g -> g));
    }

    /** Stores an exam score; syncing scores to the school is for VIP (through-train) users only. */
    private static JsonObject submitScore(StubServer.Req r) {
        JsonObject u = r.store.user(r);
        if (u == null) return fail("请先登录");
        if (!s(u, "vip").equals("1")) return fail("请先开通直通车");
        // Only subjects "1" and "4" take scores.
        if (!r.param("ke").equals("1") && !r.param("ke").equals("4")) return fail("科目不正确");
        // score must be one or more digits: "95" passes, while "95.5", "-1" and "" fail.
        // q_type_id, use_time and test_case_info are stored unchecked.
        if (!r.param("score").matches("\\d+")) return fail("成绩不正确");
        JsonObject row = Store.obj("user_name", s(u, "user_name"), "ke", r.param("ke"), "q_type_id", r.param("q_type_id"),
                "score", r.param("score"), "use_time", r.param("use_time"), "test_case_info", r.param("test_case_info"));
        row.addProperty("create_time", Store.now());
        r.store.add("scores", row);
        return ok("提交成功", null);
    }

    /** The user's scores for a car type, grouped by subject, newest first. */
    private static JsonObject scores(StubServer.Req r) {
        JsonObject u = r.store.user(r);
        if (u == null) return fail("请先登录");
        // An empty q_type_id selects the user's scores for every car type.
        List<JsonObject> rows = r.store.rows("scores", o -> s(o, "user_name").equals(s(u, "user_name"))
                && (r.param("q_type_id").isEmpty() || s(o, "q_type_id").equals(r.param("q_type_id"))));
        rows.sort(Store.NEWEST);
        JsonArray out = new JsonArray();
        // Groups come in a fixed order, subject 1 then 4. A subject with no scores is left out, so
        // the answer may be an empty array.
        for (String ke : new String[]{"1", "4"}) {
            JsonArray infos = new JsonArray();
            // Rows keep the NEWEST order within each subject group.
            for (JsonObject o : rows) if (s(o, "ke").equals(ke)) infos.add(Store.pick(o, "score", "use_time", "create_time"));
            if (infos.size() > 0) {
                JsonObject g = Store.obj("ke", ke);
                g.add("score_infos", infos);
                out.add(g);
            }
        }
        return ok(out);
    }
}
