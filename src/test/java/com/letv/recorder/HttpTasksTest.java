/*
 * A ReportTask, an AsyncRequestTask subclass aimed at the statistics report path, is run three
 * times: by GET, by POST, and by POST without a uuid. run fills the task's parameters, sets its
 * mode, and sets a callback that keeps the status code and result. It then executes the task and
 * waits until the callback has fired. The test checks the codes, the returned bodies and the row
 * the POST left in the statisticsReports table.
 */
package com.letv.recorder;

import static org.junit.Assert.assertEquals;

import android.net.Uri;

import com.b.a.a.async.AsyncRequestTask;
import com.google.gson.JsonObject;
import com.obderia.ttxycoach.StandIn;

import java.util.HashMap;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.ApiServer;

/** L16: a request task by GET and by POST; an error status still hands on the body. */
@RunWith(RobolectricTestRunner.class)
public class HttpTasksTest {

    /** A report to the statistics server, its body passed on as the result. */
    static final class ReportTask extends AsyncRequestTask {
        /**
         * getParams returns this map, so whatever is put here before execute becomes the request's
         * parameters.
         */
        final Map<String, String> params = new HashMap<>();

        @Override
        public Object parseResult(Object result) {
            // Passes the response body on unchanged, so the tests can compare it with the server's
            // text.
            return result;
        }

        @Override
        public Uri.Builder getUriBuilder() {
            return Uri.parse("http://log.cdn.example/sdk/tl/").buildUpon();
        }

        @Override
        public Map<String, String> getParams() {
            return params;
        }
    }

    /**
     * Mode 0 is the GET call and mode 1 the POST call, as the test's variable names pair them.
     */
    private static Object[] run(int mode, String uuid) {
        ReportTask task = new ReportTask();
        task.params.put("uuid", uuid);
        task.params.put("status", "start");
        // Slot 0 keeps the status code and slot 1 the result. Slot 0 stays null until the callback
        // runs, which is what the wait checks.
        Object[] outcome = new Object[2];
        task.setMode(mode);
        task.setCallback((done, result) -> {
            outcome[0] = done.getStatusCode();
            outcome[1] = result;
        });
        task.execute();
        StandIn.idleUntil(() -> outcome[0] != null);
        return outcome;
    }

    @Test
    public void getsPostsAndReadsErrors() throws Exception {
        ApiServer server = StandIn.get();

        Object[] get = run(0, "u-get");
        Object[] post = run(1, "u-post");
        // The uuid is put as null, which HashMap accepts. The server refuses that request with
        // 400, and the callback still receives its body as the result.
        Object[] refused = run(1, null);

        assertEquals(200, get[0]);
        assertEquals("ok", post[1]);
        // The POST's row is read at index 1, after the row left by the GET.
        JsonObject posted = server.table("statisticsReports").get(1).getAsJsonObject();
        assertEquals("u-post", posted.get("uuid").getAsString());
        assertEquals(400, refused[0]);
        assertEquals("missing uuid or status", refused[1]);
    }
}
