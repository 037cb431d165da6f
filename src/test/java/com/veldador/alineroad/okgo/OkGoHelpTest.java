/*
 * Checks the order of OkGoHelp's callbacks for single POST requests to a server started once for
 * the class. A parsed reply gives start, next, completed; an unreachable server gives start,
 * error; a body that is not JSON gives start, error, completed. Every request uses the same fixed
 * URL host, and the tests differ only in the alineroad.server property that post sets before each
 * call.
 */
package com.veldador.alineroad.okgo;

import static org.junit.Assert.assertEquals;
import com.lzy.okgo.model.HttpMethod;
import com.veldador.alineroad.ServerTest;
import com.veldador.alineroad.model.LoginModel;
import com.veldador.alineroad.model.NormalModel;

import alineroad.server.StubServer;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class OkGoHelpTest {
    private static StubServer server;

    @BeforeClass
    public static void startServer() {
        server = StubServer.start(0);
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
        // Clearing the property keeps later test classes from inheriting the address post set
        // last.
        System.clearProperty("alineroad.server");
    }

    /** Records the callbacks in order; the model of onNext is kept. */
    static class Recorder implements ResultSubscriber.OnResultListener {
        /**
         * Each entry is the callback name plus the type number passed back, so a whole sequence is
         * compared as one string.
         */
        final List<String> events = new ArrayList<>();
        IModel model;

        public void onStart(int type) { events.add("start " + type); }
        public void onNext(IModel m, int type) { model = m; events.add("next " + type); }
        public void onError(int type) { events.add("error " + type); }
        public void onCompleted(int type) { events.add("completed " + type); }
    }

    /**
     * The number 2008 goes in as the request type, and every callback must return it unchanged for
     * the expected strings to match.
     */
    private Recorder post(String serverUrl, Class<? extends IModel> clazz, String path, HashMap<String, String> params) {
        System.setProperty("alineroad.server", serverUrl);
        Recorder recorder = new Recorder();
        OkGoHelp.getInstance().request(clazz, HttpMethod.POST,
                "http://203.0.113.10/" + path, null, params, 2008, recorder);
        // Runs the main looper until the list's string form contains completed or error, whichever
        // comes first.
        ServerTest.waitFor(() -> recorder.events.toString().matches(".*(completed|error).*"));
        return recorder;
    }

    @Test
    public void answerReachesOnNextParsedIntoTheModel() throws Exception {
        HashMap<String, String> params = new HashMap<>();
        params.put("user_name", "13800000001");
        params.put("password", "123456");
        // Expects the server to accept this account, with LoginModel reporting status "1".
        Recorder recorder = post(server.baseUrl(), LoginModel.class, "index.php?act=userLogin&app=api", params);
        assertEquals("[start 2008, next 2008, completed 2008]", recorder.events.toString());
        assertEquals("1", ((LoginModel) recorder.model).getStatus());
    }

    @Test
    public void unreachableServerReachesOnError() throws Exception {
        // A server that is started and then stopped leaves a port with nothing listening, so the
        // connection fails.
        StubServer closed = StubServer.start(0);
        closed.stop();
        Recorder recorder = post(closed.baseUrl(), NormalModel.class, "index.php?act=userLogin&app=api", new HashMap<>());
        assertEquals("[start 2008, error 2008]", recorder.events.toString());
    }

    @Test
    public void bodyThatIsNotJsonReachesOnError() throws Exception {
        // This path answers with a body that does not parse into NormalModel.
        Recorder recorder = post(server.baseUrl(), NormalModel.class, "media/news.html", new HashMap<>());
        // OkGoHelp turns the parse failure into onError; the stream itself still completes
        assertEquals("[start 2008, error 2008, completed 2008]", recorder.events.toString());
    }
}
