package com.veldador.alineroad.ui.mine;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.veldador.alineroad.ServerTest;

import java.io.IOException;

/** Login state and stored rows for the account-centre tests. */
abstract class MineTestBase extends ServerTest {

    /** Logs the user in at the server and keeps what LoginActivity keeps. */
    void signIn(String user) throws IOException {
        JsonObject d = post("userLogin", "user_name", user, "password", "123456").getAsJsonObject("data");
        String[] keys = {"key_logo", "logo", "key_head", "mi", "username", "user_name", "nick_name", "nickname", "bank_type_id",
                "question_bank_type_id", "key_school_name", "school_name", "key_school_id", "school_id", "key_is_vip", "vip"};
        for (int i = 0; i < keys.length; i += 2) sp().putStringValue(keys[i], d.get(keys[i + 1]).getAsString());
        sp().putStringValue("password", "123456");
        sp().putBooleanValue("key_is_logined", true);
    }

    /** The last row of a server list whose field has this value, or null. */
    JsonObject stored(String list, String field, String value) {
        JsonObject found = null;
        for (JsonElement e : JsonParser.parseString(server.rows(list)).getAsJsonArray()) {
            JsonElement v = e.getAsJsonObject().get(field);
            if (v != null && v.getAsString().equals(value)) found = e.getAsJsonObject();
        }
        return found;
    }
}
