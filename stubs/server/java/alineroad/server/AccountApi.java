// Stand-in for the app's backend server: accounts, SMS codes, sessions, profiles and uploads.
package alineroad.server;

import com.google.gson.JsonObject;

import java.security.SecureRandom;
import java.util.Map;
import java.util.UUID;

import static alineroad.server.Store.fail;
import static alineroad.server.Store.ok;
import static alineroad.server.Store.s;

final class AccountApi {

    private static final SecureRandom RANDOM = new SecureRandom();

    static void register(Map<String, StubServer.Api> m) {
        m.put("verifyCode", AccountApi::verifyCode);
        m.put("userRegister", AccountApi::register);
        m.put("userReset", AccountApi::reset);
        m.put("userLogin", AccountApi::login);
        m.put("weChatLogin", AccountApi::weChatLogin);
        m.put("weChatPhone", AccountApi::weChatPhone);
        m.put("weChatSignPhone", AccountApi::weChatSignPhone);
        m.put("getUserData", AccountApi::getUserData);
        m.put("userDataModify", AccountApi::modify);
        m.put("upload_file", AccountApi::upload);
    }

    /** Sends (prints to the log) a new 6-digit code for the phone. */
    private static JsonObject verifyCode(StubServer.Req r) {
        // The phone must be 1 followed by exactly ten digits: "13800000000" passes, while
        // "+8613800000000" or a ten-digit number fails before any code is made.
        String phone = r.param("user_name");
        if (!phone.matches("1\\d{10}")) return fail("请输入正确的手机号");
        // nextInt(1000000) yields 0 to 999999 and %06d pads with zeros, so 4821 becomes "004821"
        // and the code always has six digits.
        String code = String.format("%06d", RANDOM.nextInt(1000000));
        // A new request replaces any earlier code for the same phone, so only the latest code
        // passes checkCode.
        r.store.codes.put(phone, code);
        System.out.println("[StubServer] SMS code for " + phone + ": " + code);
        return ok("发送成功", null);
    }

    /** Checks the code sent to the phone; a matching code is used up. */
    private static String checkCode(StubServer.Req r, String phone) {
        // Returns null when the code matches, or else the message the caller passes to fail; a
        // wrong guess leaves the stored code in place.
        String code = r.store.codes.get(phone);
        if (code == null || !code.equals(r.param("verify_code"))) return "验证码错误";
        r.store.codes.remove(phone);
        return null;
    }

    private static JsonObject register(StubServer.Req r) {
        // Checks run in this order: format, password, duplicate phone, then code. The code is used
        // up only after everything else has passed, so a rejected request can be retried with the
        // same code.
        String phone = r.param("user_name"), password = r.param("password");
        if (!phone.matches("1\\d{10}")) return fail("请输入正确的手机号");
        if (password.isEmpty()) return fail("请输入密码");
        if (r.store.find("users", "user_name", phone) != null) return fail("该手机号已注册");
        String bad = checkCode(r, phone);
        if (bad != null) return fail(bad);
        r.store.arr("users").add(newUser(phone, password));
        return ok("注册成功", null);
    }

    /**
     * Every field is a string, with "0" and "0.00" for the numeric ones, so later parsing, such as
     * the balance in PayApi, starts from a number. An empty password marks an account made through
     * WeChat.
     */
    private static JsonObject newUser(String phone, String password) {
        return Store.obj("user_name", phone, "password", password, "nickname", "", "logo", "", "real_name", "",
                "sfz_card", "", "sex", "0", "age", "0", "school_id", "", "question_bank_type_id", "", "vip", "0",
                "balance", "0.00", "openid", "");
    }

    private static JsonObject reset(StubServer.Req r) {
        // The account must exist before the code is checked, and an empty new password is rejected
        // before the code is spent.
        JsonObject u = r.store.find("users", "user_name", r.param("user_name"));
        if (u == null) return fail("该手机号未注册");
        if (r.param("password").isEmpty()) return fail("请输入新密码");
        String bad = checkCode(r, r.param("user_name"));
        if (bad != null) return fail(bad);
        u.addProperty("password", r.param("password"));
        return ok("操作成功", null);
    }

    private static JsonObject login(StubServer.Req r) {
        JsonObject u = r.store.find("users", "user_name", r.param("user_name"));
        if (u == null) return fail("用户不存在");
        // A stored empty password never matches, so accounts created by weChatSignPhone cannot log
        // in by password, even when the request sends an empty one.
        if (s(u, "password").isEmpty() || !s(u, "password").equals(r.param("password"))) return fail("密码错误");
        return session(r.store, u);
    }

    /** Login of a phone bound to WeChat (the app sends the phone only). */
    private static JsonObject weChatLogin(StubServer.Req r) {
        JsonObject u = r.store.find("users", "user_name", r.param("user_name"));
        if (u == null) return fail("用户不存在");
        // Any existing phone whose account holds a non-empty openid gets a session here; no
        // password or code is asked for.
        if (s(u, "openid").isEmpty()) return fail("该账号未绑定微信");
        return session(r.store, u);
    }

    private static JsonObject session(Store s, JsonObject u) {
        // The token is a random UUID with its dashes removed, 32 hex characters. Earlier tokens of
        // the same user stay in sessions, so several logins stay valid side by side.
        String mi = UUID.randomUUID().toString().replace("-", "");
        s.sessions.put(mi, s(u, "user_name"));
        JsonObject data = profile(s, u);
        data.addProperty("mi", mi);
        return ok("登录成功", data);
    }

    private static JsonObject weChatPhone(StubServer.Req r) {
        // Finds the account by openid and answers its phone as data.phone.
        JsonObject u = r.store.find("users", "openid", r.param("openid"));
        if (u == null) return fail("该微信未绑定手机号");
        return ok(Store.obj("phone", s(u, "user_name")));
    }

    /** Binds a WeChat openid to a phone (creating the account when new), after the SMS code check. */
    private static JsonObject weChatSignPhone(StubServer.Req r) {
        // Phone format and openid are checked before the code, so the code is spent only for a
        // well-formed request.
        String phone = r.param("phone"), openid = r.param("openid");
        if (!phone.matches("1\\d{10}")) return fail("请输入正确的手机号");
        if (openid.isEmpty()) return fail("微信授权失败");
        String bad = checkCode(r, phone);
        if (bad != null) return fail(bad);
        // An openid stays on one account: it is cleared from its previous account before being set
        // on this one, so binding it to a second phone moves it.
        JsonObject old = r.store.find("users", "openid", openid);
        if (old != null) old.addProperty("openid", "");
        JsonObject u = r.store.find("users", "user_name", phone);
        // A phone not yet known gets a new account with an empty password, which can log in only
        // through WeChat until userReset sets a password.
        if (u == null) r.store.arr("users").add(u = newUser(phone, ""));
        u.addProperty("openid", openid);
        // The WeChat nickname and avatar fill only empty fields and never overwrite ones the user
        // has set.
        if (s(u, "nickname").isEmpty()) u.addProperty("nickname", r.param("nickname"));
        if (s(u, "logo").isEmpty()) u.addProperty("logo", r.param("logo"));
        return ok("绑定成功", null);
    }

    /** The fields LoginModel and UserInfoModel read. */
    static JsonObject profile(Store s, JsonObject u) {
        // The school is looked up by school_id, and the car type name by question_bank_type_id
        // used as a key of car_types; logo is passed through store.url before it is answered.
        JsonObject school = s.find("schools", "id", s(u, "school_id"));
        JsonObject data = Store.pick(u, "user_name", "nickname", "question_bank_type_id", "school_id", "vip",
                "real_name", "sfz_card", "sex", "age");
        data.addProperty("logo", s.url(s(u, "logo")));
        data.addProperty("school_name", s(school, "name"));
        data.addProperty("question_bank_type", s(s.db.getAsJsonObject("car_types"), s(u, "question_bank_type_id")));
        // The stored age may be empty after userDataModify sends age=""; in that case "0" is
        // answered instead.
        if (s(u, "age").isEmpty()) data.addProperty("age", "0");
        return data;
    }

    private static JsonObject getUserData(StubServer.Req r) {
        JsonObject u = r.store.user(r);
        return u == null ? fail("用户不存在") : ok(profile(r.store, u));
    }

    private static JsonObject modify(StubServer.Req r) {
        // Validation comes first, so a rejected request changes nothing. school_id and
        // question_bank_type_id are checked only when non-empty, and age must be 1 to 3 digits
        // ("25" passes, "1000" or "2a" fail).
        JsonObject u = r.store.user(r);
        if (u == null) return fail("用户不存在");
        if (!r.param("school_id").isEmpty() && r.store.find("schools", "id", r.param("school_id")) == null) return fail("驾校不存在");
        if (!r.param("question_bank_type_id").isEmpty() && !r.store.db.getAsJsonObject("car_types").has(r.param("question_bank_type_id")))
            return fail("题库类型不存在");
        if (!r.param("age").isEmpty() && !r.param("age").matches("\\d{1,3}")) return fail("年龄格式不正确");
        // Only these keys are copied, so vip, balance, password or openid cannot be changed here.
        // A key sent with an empty value is written and clears that field.
        for (String k : new String[]{"age", "logo", "nickname", "question_bank_type_id", "real_name", "school_id", "sex", "sfz_card"})
            if (r.params.containsKey(k)) u.addProperty(k, r.param(k));
        return ok("修改成功", null);
    }

    /** Stores an uploaded image (field "image") and answers its URL at the top level. */
    private static JsonObject upload(StubServer.Req r) {
        byte[] data = r.files.get("image");
        if (data == null || data.length == 0) return fail("请选择文件");
        String name = r.fileNames.get("image");
        // The extension is the text from the last dot, lower-cased, so "Photo.PNG" gives ".png". A
        // name with no dot, or with a dot only at the start as in ".hidden", gives ".jpg".
        String ext = name != null && name.lastIndexOf('.') > 0 ? name.substring(name.lastIndexOf('.')).toLowerCase() : ".jpg";
        // Files are numbered by how many uploads already exist: the first is "1" plus its
        // extension, the next "2", and so on.
        String file = (r.store.uploads.size() + 1) + ext;
        r.store.uploads.put(file, data);
        JsonObject reply = ok("上传成功", null);
        // For example, when the third upload is named "a.png", the reply's url is store.base
        // followed by "upload/3.png".
        reply.addProperty("url", r.store.base + "upload/" + file);
        return reply;
    }
}
